package com.zalmeto.eda.framework.common.utils.automapping;

import com.zalmeto.eda.framework.common.utils.automapping.MapperConfiguration.MatchType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RecursiveAction;

/**
 * IAutoMapper implementation which determines the mappings based on a scoring algorithm as a ScoredMapEntry object. The score represents the degree of similarity between source and target. The higher the
 * score, the higher chance an item is mapped from source to target. Score is computed, based on the similarity in content/tree structure hierarchy of source and target item encoded in their full name
 * qualifier.<br>
 * <br>
 * The Automapper uses the following algorithm.
 * <ol>
 * <li>Convert source and target items to corresponding ScoringMappableItemMeta. This allows to do extra operations during initialization and keeps the main processing clean.</li>
 * <li>Then, for each ScoringMappableItemMeta generated from source, for each ScoringMappableItemMeta generated from target, compute the quick score between source and target to filter results. 1st
 * level of hierarchy will be used as key to do the filtering. The results are consolidated and filtered using a ScoringIndexComparator and a single target is kept.</li>
 * <li>Now, from each list of target for a specific source, the most similar one is selected, by using a ScoringStringsComparator to compare the strings.</li>
 * </ol>
 * 
 *
 */
public class ScoringAutoMapper<S extends IMappableItem, T extends IMappableItem> implements IAutoMapper<S, T> {

  /**
   * Level passed to getQualifierAtLevel for the quick filtering score in consolidate.
   */
  public static final int RIGHTMOST_LEVEL = 1;
  /**
   * Each key group is trimmed back to this many targets after every insertion.
   */
  public static final int CONSOLIDATED_SIZE = 1;

  /**
   * Default threshold minimum similarity required for first level qualifier meta object to be considered as mapping candidate in consolidated map
   */
  public static final double DEFAULT_RESULT_THRESHOLD = 0.3;

  /**
   * Concurrent because every comparator receives this map and the comparators run in parallel
   * per-source tasks; it is cleared at the end of each map call.
   */
  private Map<String, Double> precomputedScores;

  /**
   * Null until map has run, so the getters require a prior call to map.
   */
  protected Map<S, List<ScoredMapEntry<S, T>>> scoredResults;

  // threshold score
  private double resultsThreshold;
  /**
   * Both limits start at 0 and are handed unchanged to every comparator.
   */
  private int sourceFixedLevels;
  private int targetFixedLevels;


  /**
   * The threshold is strict: only scores above it keep a target.
   */
  public ScoringAutoMapper(double resultsThreshold) {
    this.resultsThreshold = resultsThreshold;
    this.sourceFixedLevels = 0;
    this.targetFixedLevels = 0;
    this.precomputedScores = new ConcurrentHashMap<>(1000);
  }

  public ScoringAutoMapper() {
    this(DEFAULT_RESULT_THRESHOLD);
  }

  /**
   * 
   * @param sourceFixedLevels int limit for number of hierarchy levels to be considered in the source while determining score, from the topmost level i.e. 1.
   * @param targetFixedLevels int limit for number of hierarchy levels to be considered in the target while determining score, from the topmost level i.e. 1.
   */
  public void setLevelLimits(int sourceFixedLevels, int targetFixedLevels) {
    this.sourceFixedLevels = sourceFixedLevels;
    this.targetFixedLevels = targetFixedLevels;
  }

  /**
   * Returns the best map entries but with score so it would be represented in ScoredMapEntry format.
   * 
   * @return Scored map entries per source
   */
  public Map<S, List<ScoredMapEntry<S, T>>> getScoredMapEntries() {
    // Returns the live map that map fills, not a copy.
    return scoredResults;
  }

  /**
   * Returns the best map entries between source and target.
   * 
   * @return A list of all map entries.
   */
  @Override
  public List<ItemsMapEntry<S, T>> getAllMapEntries() {
    List<ItemsMapEntry<S, T>> allEntries = new ArrayList<ItemsMapEntry<S, T>>();
    for (Map.Entry<S, List<ScoredMapEntry<S, T>>> singleSource : scoredResults.entrySet()) {
      // ScoredMapEntry extends ItemsMapEntry, so addAll from the List interface accepts it
      allEntries.addAll(singleSource.getValue());
    }
    return allEntries;
  }

  /**
   * Simply returns the results in this context.
   */
  @Override
  public List<ItemsMapEntry<S, T>> getMapEntriesForMatchTypes(MatchType... matchTypes) {
    // Every entry here is SCORED, so the result is either all entries or, for null input or no
    // SCORED, an empty list.
    if (matchTypes != null) {
      for (MatchType type : matchTypes) {
        if (type.equals(MatchType.SCORED)) {
          return getAllMapEntries();
        }
      }
    }
    return new ArrayList<ItemsMapEntry<S, T>>();
  }


  /**
   * Main method from the Autoperform algorithm. It populates the results, processing each source in parallel.
   */
  @Override
  public void map(List<S> sourceChars, List<T> targetChars) {
    // Each call replaces the previous results. A plain HashMap is enough because only AutoMapTask
    // writes it, after all subtasks finish.
    scoredResults = new HashMap<>(sourceChars.size());
    List<ScoringMappableItemMeta<S>> allSourceItemsMeta = createMetaMappableItems(sourceChars);
    List<ScoringMappableItemMeta<T>> allTargetItemsMeta = createMetaMappableItems(targetChars);

    // Use the ForkJoinPool
    ForkJoinPool forkJoinPool = new ForkJoinPool();
    // invoke blocks until every source task has completed.
    forkJoinPool.invoke(new AutoMapTask(allSourceItemsMeta, allTargetItemsMeta));
    // A new pool is created per call and shut down afterwards.
    forkJoinPool.shutdown();

    // empty the map
    precomputedScores.clear();
  }

  /**
   * Root task that forks one subtask per source item.
   */
  private class AutoMapTask extends RecursiveAction {

    private static final long serialVersionUID = 1L;
    private final List<ScoringMappableItemMeta<S>> allSourceItemsMeta;
    private final List<ScoringMappableItemMeta<T>> allTargetItemsMeta;

    public AutoMapTask(List<ScoringMappableItemMeta<S>> allSourceItemsMeta, List<ScoringMappableItemMeta<T>> allTargetItemsMeta) {
      super();
      this.allSourceItemsMeta = allSourceItemsMeta;
      this.allTargetItemsMeta = allTargetItemsMeta;
    }

    @Override
    protected void compute() {

      List<AutoMapSingleSourceTask> tasks = new ArrayList<>();
      for (ScoringMappableItemMeta<S> sourceItemMeta : allSourceItemsMeta) {
        tasks.add(new AutoMapSingleSourceTask(sourceItemMeta, allTargetItemsMeta));
      }

      // invokeAll forks the subtasks and waits for them, so bestMatches is set on every task
      // before it is read below.
      invokeAll(tasks);

      // fill the results after all in parallel tasks have been executed
      for (AutoMapSingleSourceTask task : tasks) {
        // Keys are source items, so sources equal by equals and hashCode overwrite each other and
        // only the last result is kept.
        scoredResults.put(task.sourceItemMeta.getItem(), task.bestMatches);
      }
    }
  }

  /**
   * Each task writes only its own bestMatches and only reads the shared target list.
   */
  private class AutoMapSingleSourceTask extends RecursiveAction {

    private static final long serialVersionUID = 1L;
    private ScoringMappableItemMeta<S> sourceItemMeta;
    private List<ScoringMappableItemMeta<T>> allTargetsMeta;

    // Results
    private List<ScoredMapEntry<S, T>> bestMatches;

    public AutoMapSingleSourceTask(ScoringMappableItemMeta<S> sourceItemMeta, List<ScoringMappableItemMeta<T>> allTargetsMeta) {
      super();
      this.sourceItemMeta = sourceItemMeta;
      this.allTargetsMeta = allTargetsMeta;
    }

    @Override
    protected void compute() {

      // Both comparators are built per source, because their ordering depends on it.
      ScoringIndexComparator<S, T> indexComparator = createIndexComparator(sourceItemMeta);

      ScoringStringsComparator<S, T> nameComparator = createComparator(sourceItemMeta);

      // Stage1: do a quick filtering of the candidates to avoid doing many
      // comparisons
      Map<String, TreeSet<ScoredMappableItemMeta<T>>> consolidatedMap = consolidate(sourceItemMeta, allTargetsMeta, nameComparator, indexComparator);

      // Stage2: do full string comparison on the few results, and return the ones with
      // the highest similarity
      bestMatches = getBestMatches(sourceItemMeta, consolidatedMap, nameComparator);
    }

  }

  /**
   * To get the best candidates (one from each partition) and do a comparison to identify the most similar one.
   * 
   * @param sourceItemMeta
   * @param consolidatedMap
   * @param sourceComparator
   * @return
   */
  protected List<ScoredMapEntry<S, T>> getBestMatches(ScoringMappableItemMeta<S> sourceItemMeta, Map<String, TreeSet<ScoredMappableItemMeta<T>>> consolidatedMap,
      ScoringStringsComparator<S, T> sourceComparator) {

    List<ScoredMappableItemMeta<T>> sortedTargets = new ArrayList<>();

    // sort to find the most similar for each list of targets
    for (Map.Entry<String, TreeSet<ScoredMappableItemMeta<T>>> consolidatedEntry : consolidatedMap.entrySet()) {

      TreeSet<ScoredMappableItemMeta<T>> mostSimilarWithKey = consolidatedEntry.getValue();

      if (!mostSimilarWithKey.isEmpty()) {
        // Sets hold at most CONSOLIDATED_SIZE elements after consolidate, so first is the single
        // kept target.
        ScoredMappableItemMeta<T> topMatchEntry = mostSimilarWithKey.first(); // should be best
        if (topMatchEntry != null) {
          sortedTargets.add(topMatchEntry);
        }
      }
    }

    // sort the final result
    Collections.sort(sortedTargets, sourceComparator);

    // One entry per key group that kept a target, in name-comparator order; empty when no target
    // beat the threshold. The score stored is the rightmost-level score, not a full comparison
    // score.
    List<ScoredMapEntry<S, T>> resultList = new LinkedList<>();
    for (ScoredMappableItemMeta<T> entry : sortedTargets) {
      resultList.add(new ScoredMapEntry<>(sourceItemMeta.getItem(), entry.getMappableItem(), entry.getScoreAtFirstLevel()));
    }
    return resultList;
  }

  /**
   * To do a quick filtering to group the targets per key on the first level of qualifiers and apply a threshold before considering the item as a potential mapping candidate.
   * 
   * @param sourceItemMeta
   * @param targetItemsMeta
   * @param srcComparator
   * @param indexComparator
   * @return
   */
  protected Map<String, TreeSet<ScoredMappableItemMeta<T>>> consolidate(ScoringMappableItemMeta<S> sourceItemMeta, List<ScoringMappableItemMeta<T>> targetItemsMeta,
      ScoringStringsComparator<S, T> srcComparator, ScoringIndexComparator<S, T> indexComparator) {

    Map<String, TreeSet<ScoredMappableItemMeta<T>>> consolidatedMap = new HashMap<>();

    for (ScoringMappableItemMeta<T> targetMeta : targetItemsMeta) {

      // Targets are grouped by this key; a group is created even if none of its targets pass the
      // threshold, so empty sets can reach getBestMatches.
      String nonIndexedKey = targetMeta.getNonIndexedNameKey();

      // find if the same partitions already exists, if not create it
      TreeSet<ScoredMappableItemMeta<T>> consolidatedTargets = consolidatedMap.get(nonIndexedKey);
      if (consolidatedTargets == null) {
        // A TreeSet treats elements the index comparator rates equal as duplicates, so a later
        // equal target is not added.
        consolidatedTargets = new TreeSet<>(indexComparator);
        consolidatedMap.put(nonIndexedKey, consolidatedTargets);

      }

      // Do the string comparison only at the rightmost level, to do a quick filtering.
      double precomputedScore = srcComparator.getStringsComparisonScore(sourceItemMeta.getQualifierAtLevel(RIGHTMOST_LEVEL).getIdentifier(),
          targetMeta.getQualifierAtLevel(RIGHTMOST_LEVEL).getIdentifier());

      // filter the results, discard any target with Dice param <= resultsThreshold by keeping only targets with Dice param > resultsThreshold
      if (precomputedScore > resultsThreshold) {
        // Keep the target in the consolidated map and ignore the others
        // Create a meta with score first level so we can reuse it later for sorting
        ScoredMappableItemMeta<T> targetMapEntry = new ScoredMappableItemMeta<>(targetMeta);
        // Kept so the final ScoredMapEntry carries this score.
        targetMapEntry.setScoreAtFirstLevel(precomputedScore);
        consolidatedTargets.add(targetMapEntry);
      }

      // keep at most 1 (CONSOLIDATED_SIZE) results per key to apply for the filter to have a single target per key
      if (consolidatedTargets.size() > CONSOLIDATED_SIZE) {
        // Which element is dropped depends only on the index comparator's order; trimming after
        // each add keeps the set at one element.
        consolidatedTargets.pollLast(); // remove the last as it is the lower score
      }
    }

    return consolidatedMap;
  }

  /**
   * Utility to generate ScoringMappableItemMeta instances based on IMappableItem instances. It is needed to speed up the processing and avoid generating the same information again and again.
   * 
   * @param mappableItems
   * @return
   */
  protected <M extends IMappableItem> List<ScoringMappableItemMeta<M>> createMetaMappableItems(List<M> mappableItems) {

    List<ScoringMappableItemMeta<M>> results = new ArrayList<>();
    for (M mappableItem : mappableItems) {
      // Meta objects are built once per map call and reused across all source and target pairs.
      results.add(ScoringMappableItemMetaFactory.createMappableItemMeta(mappableItem));
    }
    return results;
  }

  protected ScoringStringsComparator<S, T> createComparator(ScoringMappableItemMeta<S> sourceItemMeta) {
    // A new comparator per source, all sharing one precomputedScores map.
    return new ScoringStringsComparator<>(sourceItemMeta, precomputedScores, this.sourceFixedLevels, this.targetFixedLevels);
  }

  protected ScoringIndexComparator<S, T> createIndexComparator(ScoringMappableItemMeta<S> sourceItemMeta) {
    return new ScoringIndexComparator<>(sourceItemMeta, this.sourceFixedLevels, this.targetFixedLevels);
  }
}
