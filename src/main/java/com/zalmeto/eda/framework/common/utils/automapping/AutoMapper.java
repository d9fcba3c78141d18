/*
 * Pairs each source item with a target item by comparing their dot-separated mapping names. The
 * passes run in a fixed order: exact full-name match, exact leaf-name match, fuzzy word-token
 * match, then fuzzy string match. map() stores both lists and builds name and leaf-name lists that
 * share their indices; when an exact pass pairs two items it nulls their slots, so later passes
 * skip them. Every pairing goes through addMatch, which asks the configured validator, refuses a
 * second entry for a source name and decrements targetsNb. Results live in mapEntries until the
 * next map() call replaces them.
 */
package com.zalmeto.eda.framework.common.utils.automapping;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.utils.automapping.MapperConfiguration.MatchType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * A supporting class used to create map a list of characteristics in a data source to the list of characteristics in the list of characteristic
 * items available in the database.
 *
 * @param <S>
 *            The items to map.
 */
@ProviderType
public class AutoMapper<S extends IMappableItem, T extends IMappableItem> implements IAutoMapper<S, T> {

    /**
     * Matches runs of characters that are not ASCII letters or digits; getLeafName turns each run
     * into one space, so "unit_price-usd" becomes "unit price usd".
     */
    private static final String INVALID_CHARS = "[^a-zA-Z0-9]+";
    private static final String SPACE = " ";
    /**
     * Splits names into tokens and supplies the pre-check, closeness test and token scoring used
     * by both fuzzy passes.
     */
    private FuzzyStringMatcher<T> fuzzyStringMatcher = new FuzzyStringMatcher<T>();
    private MapperConfiguration<S, T> configuration;
    /**
     * Null until map() first runs; getAllMapEntries returns this live list, and
     * getMapEntriesForMatchTypes checks it for null.
     */
    private List<ItemsMapEntry<S, T>> mapEntries;
    private List<S> sourceChars;
    private List<T> targetChars;
    /**
     * The four name lists have the same indices as sourceChars or targetChars: slot i holds item
     * i's name or leaf, or null when the item is null or an exact pass already paired it.
     */
    protected ArrayList<String> sourceNames;
    protected ArrayList<String> sourceLeafNames;
    protected ArrayList<String> targetNames;
    protected ArrayList<String> targetLeafNames;
    /**
     * Starts at the target count and drops by one for each accepted entry; once it reaches zero,
     * the remaining passes in map() are skipped.
     */
    private int targetsNb;
    /**
     * Built at the start of fuzzyMatch from unpaired target leaves and keyed by the target item
     * itself, so lookups depend on the item's equals and hashCode.
     */
    private Map<T, List<String>> mapTargetToTokens;

    /**
     * Initializes an instance of {@link AutoMapper} with the default {@link MapperConfiguration}.
     *
     */
    public AutoMapper() {

        this(MapperConfiguration.<S, T> newDefaultInstance());
    }

    /**
     * Initializes an instance of {@link AutoMapper} with the specified {@link MapperConfiguration}.
     *
     * @param configuration
     *            The {@link MapperConfiguration} to use for this instance.
     */
    public AutoMapper(MapperConfiguration<S, T> configuration) {

        // No null check is made; a null configuration fails when map() reads the match types.
        this.configuration = configuration;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void map(List<S> sourceChars, List<T> targetChars) {

        // A fresh list on each call, so entries from an earlier call are dropped.
        this.mapEntries = new ArrayList<ItemsMapEntry<S, T>>();
        this.sourceChars = sourceChars;
        this.targetChars = targetChars;

        boolean isExactMatch = configuration.getMatchTypes().contains(MatchType.EXACT_MATCH);
        boolean isExactLeafNodeMatch = configuration.getMatchTypes().contains(MatchType.EXACT_LEAF_NODE_MATCH);

        // Both name lists must exist before any pass runs, because the passes read only these
        // lists to tell paired items from unpaired ones.
        this.initSourceMaps();
        this.initTargetMaps();
        this.targetsNb = targetChars.size();

        // Order matters: exact full-name pairs are claimed first, and later passes only see what
        // is left. With 3 targets and 3 exact entries, targetsNb becomes 0 and no later pass runs.
        if (isExactMatch && this.targetsNb > 0) {
            this.exactMatch();
        }

        if (isExactLeafNodeMatch && this.targetsNb > 0) {
            this.exactLeafMatch();
        }

        // fuzzyMatch reads the two fuzzy match types itself, so it runs here whenever targets
        // remain.
        if (this.targetsNb > 0) {
            this.fuzzyMatch();
        }
    }

    private void initSourceMaps() {

        int sourceCharsSize = this.sourceChars.size();

        this.sourceNames = new ArrayList<String>(sourceCharsSize);
        this.sourceLeafNames = new ArrayList<String>(sourceCharsSize);

        // A null item still gets a slot holding nulls, so indices stay aligned with sourceChars.
        for (S sourceChar : this.sourceChars) {

            if (sourceChar == null) {
                this.sourceNames.add(null);
                this.sourceLeafNames.add(null);

            } else {

                String name = sourceChar.getNameForMapping();
                this.sourceNames.add(name);

                String leafName = this.getLeafName(name);
                this.sourceLeafNames.add(leafName);
            }
        }
    }

    private void initTargetMaps() {

        int targetCharsSize = this.targetChars.size();

        this.targetNames = new ArrayList<String>(targetCharsSize);
        this.targetLeafNames = new ArrayList<String>(targetCharsSize);

        for (T targetChar : this.targetChars) {

            if (targetChar == null) {

                this.targetNames.add(null);
                this.targetLeafNames.add(null);

            } else {

                String name = targetChar.getNameForMapping();
                this.targetNames.add(name);

                String leafName = this.getLeafName(name);
                this.targetLeafNames.add(leafName);
            }
        }
    }

    /**
     * Takes the text after the last dot and spaces out symbol runs: "order.line.unit_price" splits
     * into three tokens and yields "unit price".
     */
    private String getLeafName(String name) {

        String[] targetCharNameTokens = this.getTokens(name);

        return targetCharNameTokens[targetCharNameTokens.length - 1].replaceAll(INVALID_CHARS, SPACE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ItemsMapEntry<S, T>> getAllMapEntries() {

        return this.mapEntries;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ItemsMapEntry<S, T>> getMapEntriesForMatchTypes(MatchType... matchTypes) {

        // Before any map() call there are no entries, so an empty list is returned instead of
        // failing.
        if (this.mapEntries == null) {
            return new ArrayList<ItemsMapEntry<S, T>>();
        }

        List<ItemsMapEntry<S, T>> filteredMapEntries = new ArrayList<ItemsMapEntry<S, T>>();
        // The filter keeps the order in which entries were added; passing no match types gives an
        // empty list.
        List<MatchType> list = Arrays.asList(matchTypes);

        for (ItemsMapEntry<S, T> mapEntry : this.mapEntries) {

            if (list.contains(mapEntry.getMatchType())) {
                filteredMapEntries.add(mapEntry);
            }
        }

        return filteredMapEntries;
    }

    /**
     * Creates a {@link ItemsMapEntry} using the data source and target items specified after checking for validity.
     *
     * @param sourceChar
     *            The data source item used in the mapping.
     * @param targetChar
     *            The target characteristic item to use in the {@link ItemsMapEntry}.
     * @param matchType
     *            The type of match used in the mapping of the data source item to the target item.
     * @return Returns a {@link ItemsMapEntry} containing the mapping of the data source item to the target item.
     */
    protected ItemsMapEntry<S, T> createMapEntry(S sourceChar, T targetChar, MatchType matchType) {

        // A refused pair yields null; addMapEntries treats null as no match, so the pass simply
        // moves on.
        if (!this.configuration.getMappingValidator().isValidMapping(sourceChar, targetChar)) {
            return null;
        }

        return new ItemsMapEntry<S, T>(sourceChar, targetChar, matchType);
    }

    /**
     * Perform an Exact Match between the source and target characteristics.
     */
    protected void exactMatch() {

        // For each unpaired source, targets are tried in index order, and the first one that
        // produces an accepted entry wins. When a target is refused by the validator, or the
        // source name already has an entry, later targets with the same name are still tried.
        for (int sourceIndex = 0; sourceIndex < this.sourceNames.size(); sourceIndex++) {
            String sourceName = this.sourceNames.get(sourceIndex);
            if (sourceName != null) {
                for (int targetIndex = 0; targetIndex < this.targetNames.size(); targetIndex++) {
                    String targetCharName = this.targetNames.get(targetIndex);
                    // equalsIgnoreCase returns false for a null target slot, so targets that are
                    // already paired are skipped without an extra check.
                    boolean isMatched = sourceName.equalsIgnoreCase(targetCharName);
                    if (isMatched) {
                        if (this.addMatch(sourceIndex, targetIndex, MatchType.EXACT_MATCH)) {
                            // Nulling all four slots hides both items from the rest of this loop
                            // and from every later pass.
                            this.targetNames.set(targetIndex, null);
                            this.targetLeafNames.set(targetIndex, null);
                            this.sourceNames.set(sourceIndex, null);
                            this.sourceLeafNames.set(sourceIndex, null);
                            break; // break inner loop
                        }
                    }
                }
            }
        }
    }

    /**
     * Perform an Exact Match between the leaf node of source and target characteristics.
     */
    protected void exactLeafMatch() {

        // Keyed by target index; each value is a TreeMap from the Levenshtein distance between
        // full names to a source index, so iterating it starts with the closest full name.
        Map<Integer, Map<Integer, Integer>> matches = new HashMap<Integer, Map<Integer, Integer>>(this.targetLeafNames.size());

        for (int sourceNameIndex = 0; sourceNameIndex < this.sourceLeafNames.size(); sourceNameIndex++) {
            String sourceLeaf = this.sourceLeafNames.get(sourceNameIndex);
            if (sourceLeaf != null) {
                for (int targetLeafIndex = 0; targetLeafIndex < this.targetLeafNames.size(); targetLeafIndex++) {
                    this.addMatchForTargetLeaf(matches, sourceNameIndex, sourceLeaf, targetLeafIndex);
                }
            }
        }

        // Each target takes its closest source whose slot is still set, so a source claimed by an
        // earlier target in this loop is skipped. Targets are visited in HashMap iteration order,
        // not index order.
        for (Entry<Integer, Map<Integer, Integer>> e : matches.entrySet()) {
            int targetIndex = e.getKey();
            Iterator<Integer> it = e.getValue().values().iterator();
            int sourceIndex;
            String sourceName;
            // Each value map holds at least one entry, because addMatchForTargetLeaf creates it
            // only when it stores one. If every candidate has already been taken, the loop ends
            // with a null sourceName and nothing is added.
            do {
                sourceIndex = it.next();
                sourceName = this.sourceNames.get(sourceIndex);
            } while (it.hasNext() && sourceName == null);

            if (sourceName != null) {
                if (this.addMatch(sourceIndex, targetIndex, MatchType.EXACT_MATCH)) {
                    this.targetNames.set(targetIndex, null);
                    this.targetLeafNames.set(targetIndex, null);
                    this.sourceNames.set(sourceIndex, null);
                    this.sourceLeafNames.set(sourceIndex, null);
                }
            }
        }
    }

    /**
     * Records a source as a candidate for a target when their leaves are equal ignoring case.
     * Example: source "a.price" and target "b.price" share the leaf "price", and their full names
     * are 1 edit apart.
     */
    private void addMatchForTargetLeaf(Map<Integer, Map<Integer, Integer>> matches, int sourceNameIndex, String sourceLeaf,
            int targetLeafIndex) {

        String targetLeafName = this.targetLeafNames.get(targetLeafIndex);
        if (targetLeafName == null) {
            return;
        }

        boolean isMatched = sourceLeaf.equalsIgnoreCase(targetLeafName);
        if (isMatched) {
            Map<Integer, Integer> distances = matches.get(targetLeafIndex);
            if (distances == null) {
                distances = new TreeMap<Integer, Integer>();
                matches.put(targetLeafIndex, distances);
            }
            String s = this.sourceNames.get(sourceNameIndex);
            String t = this.targetNames.get(targetLeafIndex);
            int distance = LevenshteinDistance.getDistance(s, t);
            // Two sources at the same distance collide on one key, and put returns the one it
            // displaced. If the stored name is "a.x" and the new name is "b.x", then
            // "a.x".compareTo("b.x") < 0, so "a.x" is put back and the name that sorts first is
            // kept.
            Integer previousIndex = distances.put(distance, sourceNameIndex);
            if (previousIndex != null) {
                String previousName = this.sourceNames.get(previousIndex);

                // Put the alphabetically first sorted name if more than one equal.
                if (previousName.compareTo(s) < 0) {

                    distances.put(distance, previousIndex);
                }
            }
        }
    }

    /**
     * Tries word-token matching for each unpaired source, and falls back to string matching only
     * when no token entry was added. Unlike the exact passes, pairs made here leave the name slots
     * set; hasBeenMatched is what stops a source from getting a second entry.
     */
    private void fuzzyMatch() {

        // Shared by every source in one fuzzy pass. Word-token matching stores token scores in the
        // first map and string matching stores edit distances in the second, keyed by target in
        // insertion order.
        Map<T, Integer> existingMappedChars = new LinkedHashMap<T, Integer>();
        Map<T, Integer> existingStringMappedChars = new LinkedHashMap<T, Integer>();
        boolean fuzzyWordTokenMatch = this.configuration.getMatchTypes().contains(MatchType.FUZZY_WORD_TOKEN_MATCH);
        boolean fuzzyStringMatch = this.configuration.getMatchTypes().contains(MatchType.FUZZY_STRING_MATCH);

        // Computed once per call and reused by both fuzzy methods for every source.
        this.mapTargetToTokens = new HashMap<T, List<String>>();
        for (int targetLeafIndex = 0; targetLeafIndex < this.targetLeafNames.size(); targetLeafIndex++) {
            String targetLeafName = this.targetLeafNames.get(targetLeafIndex);
            if (targetLeafName != null) {
                List<String> pCharTokens = this.fuzzyStringMatcher.getCharNameTokenQueue(targetLeafName);
                this.mapTargetToTokens.put(this.targetChars.get(targetLeafIndex), pCharTokens);
            }
        }

        for (int indexSourceName = 0; indexSourceName < this.sourceNames.size(); indexSourceName++) {

            String sourceName = this.sourceNames.get(indexSourceName);
            String sourceLeafName = this.sourceLeafNames.get(indexSourceName);

            if (sourceName != null) {

                boolean isMapEntryAdded = false;

                if (fuzzyWordTokenMatch) {

                    // A null result makes addMatch return false, which lets string matching try
                    // this source.
                    T matchedTargetChar = this.fuzzyWordTokenMatch(sourceName, sourceLeafName, existingMappedChars);
                    isMapEntryAdded = this.addMatch(this.sourceChars.get(indexSourceName), matchedTargetChar,
                            MatchType.FUZZY_WORD_TOKEN_MATCH);
                }

                if (fuzzyStringMatch && !isMapEntryAdded) {
                    this.fuzzyStringMatch(sourceName, indexSourceName, existingStringMappedChars);
                }
            }
        }
    }

    /**
     * A null target means no match, so no entry is created.
     */
    private boolean addMatch(S source, T target, MatchType type) {

        boolean result = false;

        if (target != null) {
            ItemsMapEntry<S, T> mapEntry = this.createMapEntry(source, target, type);
            result = this.addMapEntries(mapEntry);
        }

        return result;
    }

    /**
     * The index form used by the exact passes; it resolves both items from the stored lists.
     */
    protected boolean addMatch(int sourceIndex, int targetIndex, MatchType type) {

        S source = this.sourceChars.get(sourceIndex);
        T target = this.targetChars.get(targetIndex);
        return this.addMatch(source, target, type);
    }

    protected S getSourceItem(int index) {

        return this.sourceChars.get(index);
    }

    protected T getTargetItem(int index) {

        return this.targetChars.get(index);
    }

    /**
     * Scores targets first against the name without its first segment, then against the leaf if no
     * target scores above zero. A target is returned when it is new to this pass and not already
     * in an entry, or when its score beats the score stored for it.
     */
    private T fuzzyWordTokenMatch(String sourceCharFullName, String sourceLeafName, Map<T, Integer> existingMappedChars) {

        // Loop through each target characteristic and compare the source char name
        String sourceCharLeafName = this.getCharacteristicStartNodeToMatch(this.getTokens(sourceCharFullName));
        Map<T, Integer> allTargetWithScoreMap = this.compareAllCurrentTargetWithASource(sourceCharLeafName);
        T closestMatch = this.compareAllMatchScores(allTargetWithScoreMap);

        if (closestMatch == null) {
            allTargetWithScoreMap = this.compareAllCurrentTargetWithASource(sourceLeafName);
            closestMatch = this.compareAllMatchScores(allTargetWithScoreMap);
        }

        // A snapshot, because removeExistingMapEntry modifies mapEntries while it iterates.
        List<ItemsMapEntry<S, T>> mapEntriesCopy = new ArrayList<ItemsMapEntry<S, T>>(this.mapEntries);

        boolean isTargetCharMappedBefore = existingMappedChars.containsKey(closestMatch);
        if (!isTargetCharMappedBefore && closestMatch != null) {
            // A target already mapped by string matching keeps that mapping.
            if (this.mapEntryExists(closestMatch.getNameForMapping(), mapEntriesCopy)) {
                return null;
            }
            existingMappedChars.put(closestMatch, allTargetWithScoreMap.get(closestMatch));
            return closestMatch;

        } else {

            if (closestMatch != null) {
                // Safe to unbox, because closestMatch was stored in this map along with its score.
                int existingScore = existingMappedChars.get(closestMatch);
                int score = allTargetWithScoreMap.get(closestMatch);
                if (score > existingScore) {

                    // The higher score replaces the old one, and entries for this target are
                    // removed so the caller's new entry takes over the target; the earlier source
                    // loses its pairing.
                    existingMappedChars.put(closestMatch, score);
                    this.removeExistingMapEntry(this.mapEntries, closestMatch, mapEntriesCopy);
                } else {
                    // An equal or lower score keeps the earlier pairing, and returning null means
                    // the caller adds nothing.
                    closestMatch = null;
                }
            }
        }

        return closestMatch;
    }

    /**
     * Compares the source's last segment, tokenized, joined and lowercased, with each unpaired
     * target's joined tokens. A target counts as a candidate only if it passes the matcher's
     * pre-check and closeness test on the Levenshtein distance.
     */
    private void fuzzyStringMatch(String sourceCharName, int sourceCharIndex, Map<T, Integer> existingMappedChars) {

        S sourceChar = this.sourceChars.get(sourceCharIndex);

        String[] sourceNodeNameTokens = this.getTokens(sourceCharName);
        // The raw last segment is used here, not the space-separated leaf from sourceLeafNames.
        String sourceLeafNodeName = sourceNodeNameTokens[sourceNodeNameTokens.length - 1];

        List<String> sCharTokenQueue = this.fuzzyStringMatcher.getCharNameTokenQueue(sourceLeafNodeName);
        String lowercaseSourceChar = this.concatTokens(sCharTokenQueue).toString().toLowerCase();

        // LOOP THROUGH EACH TARGET CHARACTERISTIC AND COMPARE
        for (int targetLeafIndex = 0; targetLeafIndex < this.targetLeafNames.size(); targetLeafIndex++) {

            String name = this.targetLeafNames.get(targetLeafIndex);
            if (name == null) {
                continue;
            }

            T targetChar = this.targetChars.get(targetLeafIndex);

            // Present for every target whose leaf slot is set, because fuzzy passes never null
            // target slots after the token map is built.
            List<String> tCharTokenQueue = this.mapTargetToTokens.get(targetChar);
            String lowercaseTargetChar = this.concatTokens(tCharTokenQueue).toString().toLowerCase();

            // CHECK WHETHER SOME PRE-CONDITION IS MET E.G FIRST LETTER OR LAST LETTER MATCH ETC

            boolean isPreMatched = this.fuzzyStringMatcher.preMatchChars(lowercaseSourceChar, lowercaseTargetChar);

            if (isPreMatched) {

                int distance = LevenshteinDistance.getDistance(lowercaseSourceChar, lowercaseTargetChar);

                boolean isClosestLeafMatch = this.fuzzyStringMatcher.hasCloseLeafMatch(distance, lowercaseSourceChar.length());

                if (isClosestLeafMatch) {

                    List<ItemsMapEntry<S, T>> mapEntriesCopy = new ArrayList<ItemsMapEntry<S, T>>(this.mapEntries);

                    // A target that already appears in any entry is never given a second
                    // string-match pairing.
                    boolean mappingExists = this.mapEntryExists(this.targetChars.get(targetLeafIndex).getNameForMapping(), mapEntriesCopy);
                    if (!mappingExists) {

                        Map<T, Integer> existingMappedCharsCopy = new LinkedHashMap<T, Integer>(existingMappedChars);
                        // MAP THE FIRST INSTANCE OF THE SOURCE CHAR TO THAT TARGET CHAR

                        if (existingMappedCharsCopy.isEmpty()) {
                            existingMappedChars.put(targetChar, distance);
                            this.addMatch(sourceChar, targetChar, MatchType.FUZZY_STRING_MATCH);
                            if (!this.fuzzyMatchSourceAgainstAllTargets(sourceChar)) {
                                return;
                            }

                        } else {

                            // Only the first previously mapped target is compared
                            Iterator<Entry<T, Integer>> iterator = existingMappedCharsCopy.entrySet().iterator();
                            // Always true here, because the copy was just found to be non-empty.
                            if (iterator.hasNext()) {

                                Entry<T, Integer> existingTargetChar = iterator.next();
                                // A new pair is added when the first stored target's name does not
                                // contain this leaf, or when the new distance is smaller. Example:
                                // stored distance 2, new distance 2, name contains the leaf, so
                                // nothing is added.
                                boolean isLesserWordDistance = existingTargetChar.getValue() <= distance;

                                if (!existingTargetChar.getKey().getNameForMapping().contains(name) || !isLesserWordDistance) {

                                    existingMappedChars.put(targetChar, distance);
                                    // MAP THE FIRST INSTANCE OF THE SOURCE CHAR TO THAT TARGET CHAR
                                    this.addMatch(sourceChar, targetChar, MatchType.FUZZY_STRING_MATCH);
                                }
                            }
                            // With the default false, a source stops at the first unmapped
                            // candidate, whether or not that candidate produced an entry.
                            if (!this.fuzzyMatchSourceAgainstAllTargets(sourceChar)) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /** This controls comparison of all source vs all targets: Default to false. */
    protected boolean fuzzyMatchSourceAgainstAllTargets(S sourceChar) {

        // Returning true keeps scanning later targets after a candidate; addMapEntries still
        // refuses a second entry for the same source name.
        return false;
    }

    private String[] getTokens(String name) {

        // Splits on a literal dot, so "a.b.c" gives three tokens; String.split drops trailing
        // empty tokens.
        return name.split("\\.");
    }

    /**
     * One token returns that token and two return the second. Three or more join every token after
     * the first, each preceded by a space: ["order","line","unit_price"] gives " line unit_price".
     */
    private String getCharacteristicStartNodeToMatch(String[] tokens) {

        if (tokens.length == 1) {
            return tokens[0];

        } else if (tokens.length == 2) {
            return tokens[1];

        } else {
            List<String> subStrings = new ArrayList<String>();
            StringBuilder sb = new StringBuilder();
            int tokenBeginIndex = 1;

            for (int i = tokenBeginIndex; i < tokens.length; i++) {
                subStrings.add(tokens[i]);
            }

            for (String str : subStrings) {
                sb.append(SPACE);
                sb.append(str);
            }

            return sb.toString();
        }
    }

    /**
     * Only targets whose name slot is still set are scored; the matcher receives the score map and
     * returns it, so scores build up across targets.
     */
    private Map<T, Integer> compareAllCurrentTargetWithASource(String sourceCharLeafName) {

        Map<T, Integer> targetCharWithTokenMatchCount = new LinkedHashMap<T, Integer>();

        List<String> lCharTokens = this.fuzzyStringMatcher.getCharNameTokenQueue(sourceCharLeafName);

        for (int targetNameIndex = 0; targetNameIndex < this.targetNames.size(); targetNameIndex++) {
            if (this.targetNames.get(targetNameIndex) != null) {
                T targetChar = this.targetChars.get(targetNameIndex);
                targetCharWithTokenMatchCount = this.fuzzyStringMatcher.compareATargetCharacteristic(targetCharWithTokenMatchCount, lCharTokens,
                        targetChar, this.mapTargetToTokens.get(targetChar));
            }
        }

        return targetCharWithTokenMatchCount;
    }

    /**
     * Keeps each positive score that is at least the running maximum. Scores A=2, B=1, C=3, D=3
     * keep A, C and D; the ascending stable sort gives A, C, D, so D, the last of the tied best
     * scores, wins.
     */
    private T compareAllMatchScores(Map<T, Integer> targetCharWithTokenMatchCount) {

        // Get all the maximum
        List<Entry<T, Integer>> allPossibleMatches = new ArrayList<Entry<T, Integer>>();
        int matchCountHolder = 0;

        for (Entry<T, Integer> entry : targetCharWithTokenMatchCount.entrySet()) {

            if (entry.getValue() > 0 && entry.getValue() >= matchCountHolder) {
                matchCountHolder = entry.getValue();
                allPossibleMatches.add(entry);
            }
        }

        T closestMatch = null;

        // Loop to compare all and get maximum
        if (!allPossibleMatches.isEmpty()) {

            this.sortAscendingByCharacterDistance(allPossibleMatches);

            closestMatch = this.getMatchFromRatio(allPossibleMatches);
        }

        return closestMatch;
    }

    private void sortAscendingByCharacterDistance(List<Entry<T, Integer>> entries) {

        Collections.sort(entries, new Comparator<Entry<T, Integer>>() {

            @Override
            public int compare(Entry<T, Integer> o1, Entry<T, Integer> o2) {

                return o1.getValue().compareTo(o2.getValue());
            }
        });
    }

    /**
     * The list is sorted ascending, so the last element holds the highest score.
     */
    private T getMatchFromRatio(List<Entry<T, Integer>> matchedTargetChars) {

        return matchedTargetChars.get(matchedTargetChars.size() - 1).getKey();
    }

    /**
     * Matches by target mapping name, so any entry whose target has the same name is removed, not
     * only the same item.
     */
    private void removeExistingMapEntry(List<ItemsMapEntry<S, T>> mapEntries, T closestMatch, List<ItemsMapEntry<S, T>> mapEntriesCopy) {

        for (ItemsMapEntry<S, T> existingMapEntry : mapEntriesCopy) {

            if (existingMapEntry.getTarget().getNameForMapping().equals(closestMatch.getNameForMapping())) {

                mapEntries.remove(existingMapEntry);
            }
        }
    }

    /**
     * Rejects null, a source whose name already appears in an entry, and a target with an empty
     * mapping name; only an accepted entry decrements targetsNb.
     */
    private boolean addMapEntries(ItemsMapEntry<S, T> mapEntry) {

        boolean isMatchFound = false;
        if (mapEntry != null) {

            boolean isPreviousMatchFound = this.hasBeenMatched(this.mapEntries, mapEntry);

            if (!isPreviousMatchFound) {

                if (!mapEntry.getTarget().getNameForMapping().isEmpty()) {
                    this.mapEntries.add(mapEntry);
                    isMatchFound = true;
                    this.targetsNb--;
                }
            }
        }

        return isMatchFound;
    }

    /**
     * Sources are identified by mapping name, case-sensitively, so a second source item with the
     * same name can never be mapped.
     */
    private boolean hasBeenMatched(List<ItemsMapEntry<S, T>> mapEntries, ItemsMapEntry<S, T> mapEntry) {

        String sourceToMap = mapEntry.getSource().getNameForMapping();

        for (ItemsMapEntry<S, T> mappedEntry : mapEntries) {

            String sourceName = mappedEntry.getSource().getNameForMapping();

            if (sourceToMap.equals(sourceName)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Joins tokens without a separator: ["unit","price"] becomes "unitprice".
     */
    private StringBuffer concatTokens(List<String> tokenList) {

        StringBuffer sbLogical = new StringBuffer();
        for (String s : tokenList) {
            sbLogical.append(s);
        }

        return sbLogical;
    }

    /**
     * Compares target mapping names exactly, including case.
     */
    private boolean mapEntryExists(String closestMatch, List<ItemsMapEntry<S, T>> mapEntriesCopy) {

        for (ItemsMapEntry<S, T> existingMapEntry : mapEntriesCopy) {

            if (existingMapEntry.getTarget().getNameForMapping().equals(closestMatch)) {

                return true;
            }
        }
        return false;
    }
}
