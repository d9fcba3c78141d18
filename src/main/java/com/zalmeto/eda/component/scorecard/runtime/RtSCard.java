/*
 * Scores one transaction. An optional input data transform runs first, then an optional initial
 * rule sets the starting score. Each element then adds the weight of the rule it selects, and an
 * optional final rule transforms the sum. Along the way execute feeds ScorecardMappings in a fixed
 * order: initial score, one row per element, final score, grade, then variable mappings. It keeps
 * separate position counters for scoring-result rows and result rows. The grade comes from the
 * scoring class set, whose outcome names are parsed to numbers once in the constructor. Script and
 * value errors are logged and rethrown as RtScardException SC0013.
 */
package com.zalmeto.eda.component.scorecard.runtime;

import com.zalmeto.eda.component.classset.runtime.interfaces.IRuntimeClassSet;
import com.zalmeto.eda.component.deriveddata.runtime.RuntimeDerivedData;
import com.zalmeto.eda.component.scorecard.runtime.monitoring.ScorecardMonitoringData;
import com.zalmeto.eda.component.script.runtime.RuntimeScriptException;
import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.IFormatString;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.common.values.converters.CharArrayBuffer;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class executes a scorecard composed of rules.
 */
public final class RtSCard implements INamed, ISMNamed, Serializable
{
    private static final long     serialVersionUID = 1L;

    /**
     * Rule whose weight becomes the initial score; when null the score starts at the factory zero.
     */
    private IRule                 iXformInternal;
    private Element[]             elements;
    /**
     * Rule applied to the summed element weights; when null the sum is the final score.
     */
    private IRule                 fXform;
    /**
     * Class set used to grade the final score; when null, processIndex does no grading.
     */
    private IRuntimeClassSet      index;
    /**
     * Numeric value of each grade outcome, stored at that outcome's index; a slot stays null if
     * the outcome name did not parse as a number.
     */
    private ISMValue[]            indices;
    private ISMValue              name;
    private ISMValue              id;
    /**
     * Set only by the constructor that takes a process UUID; null otherwise, which gives a null
     * monitoring ID and a null process ID.
     */
    private ISMValue              uuid;

    /**
     * Trace format IDs looked up through TraceHelper; if a format is not defined, the assemble
     * methods return a fixed fallback text instead.
     */
    private static final String   ELEMENT_TRACE                  = "ScorecardElementTrace";
    private static final String   INITIALSCORE_TRACE             = "ScorecardInitialScoreTrace";
    private static final String   PRETRANSFORMEDSCORE_TRACE      = "ScorecardPreTransformedScoreTrace";
    private static final String   SCORERESULT_TRACE              = "ScorecardFinalScoreTrace";
    private static final String   GRADEDSCORE_TRACE              = "ScorecardGradedScoreTrace";

    public static final String          TRACETYPE               = TraceHelper.getTraceString("ELEMENT_TRACE_OBJECT_TYPE");

    /**
     * Optional, set after construction; execute runs it before the initial rule so its results are
     * available to every rule.
     */
    private RuntimeDerivedData inputDataTransform;

    private static final String SCRIPT_EXCEPTION_SS0053         = "SS0053";
    private static final String SCORE                           = "Score";



    /**
     * Creates the scorecard.
     *
     * @param name Name
     * @param uniqueId UniqueId
     * @param initialTransform InitXform
     * @param elements Elements
     * @param finalTransform FinalXform
     * @param scoringIndex ScoringIndecies
     */
    public RtSCard(
        String name,
        ISMValue uniqueId,
        IRule initialTransform,
        Element[] elements,
        IRule finalTransform,
        IRuntimeClassSet scoringIndex)
    {
        this.name = SMValueFactory.makeCharToken(name);
        this.id = uniqueId;
        this.iXformInternal = initialTransform;
        if (null != elements)
        {
            // Copies the array so later changes to the caller's array do not change the element
            // order; a null array leaves elements unset.
            this.elements = Arrays.copyOf(elements, elements.length);
        }
        this.index = scoringIndex;
        this.fXform = finalTransform;
        if (null != this.index)
        {
            // Parses each outcome name into a number at its outcome index, e.g. outcome index 2
            // named "3" puts 3 in indices[2]; a parse failure is logged and leaves that slot null,
            // which processIndex later turns into SC0017.
            this.indices = new ISMValue[index.getNumberOfOutcomes()];
            IRuntimeOutcome[] outcomes = index.getRuntimeOutcomes();
            for (IRuntimeOutcome outcome : outcomes)
            {
                try
                {
                    this.indices[ outcome.getOutcomeIndex()] = SMValueFactory.makeNumber(outcome.getName());
                }
                catch (ValueException e)
                {
                    AExceptionManager.instance().logError(e);
                }
            }
        }
    }

    /**
     * Creates the scorecard.
     *
     * @param name Name
     * @param uniqueId UniqueId
     * @param processUuid UUID
     * @param initialTransform InitXform
     * @param elements Elements
     * @param finalTransform FinalXform
     * @param scoringIndex ScoringIndecies
     */
    public RtSCard(
        String name,
        ISMValue uniqueId,
        ISMValue processUuid,
        IRule initialTransform,
        Element[] elements,
        IRule finalTransform,
        IRuntimeClassSet scoringIndex )
    {
        this.name = SMValueFactory.makeCharToken(name);
        this.id = uniqueId;
        // This is the only place uuid is assigned.
        this.uuid = processUuid;
        this.iXformInternal = initialTransform;
        if (null != elements)
        {
            this.elements = Arrays.copyOf(elements, elements.length);
        }
        this.fXform = finalTransform;
        this.index = scoringIndex;
        if (null != this.index)
        {
            this.indices = new ISMValue[index.getNumberOfOutcomes()];
            IRuntimeOutcome[] outcomes = index.getRuntimeOutcomes();
            for (IRuntimeOutcome outcome : outcomes)
            {
                try
                {
                    this.indices[ outcome.getOutcomeIndex()] = SMValueFactory.makeNumber(outcome.getName());
                }
                catch (ValueException e)
                {
                    AExceptionManager.instance().logError(e);
                }
            }
        }
    }

    /**
     * Implementation of INamed.
     *
     * @return Name of this scorecard
     */
    @Override
    public String getName()
    {
        return this.name.getValueAsString();
    }

    /**
     * Implementation of ISMNamed.
     *
     * @return Name of this scorecard
     */
    @Override
    public ISMValue getSMName()
    {
        return this.name;
    }

    /**
     * The unique ID of the scorecard.
     *
     * @return UID
     */
    public ISMValue getUniqueID()
    {
        return this.id;
    }

    /**
     * Returns the uuid of the scorecard.
     *
     * @return the uuid
     */
    public ISMValue getUuid()
    {
        return this.uuid;
    }

    /***
     * Registers the input data transform that is executed before the elements are scored.
     *
     * @param inputDataTransform Input Data Transform
     */
    public void setInputDataTransform( RuntimeDerivedData inputDataTransform )
    {
        this.inputDataTransform = inputDataTransform;
    }


    /**
     * Runs the full scoring pass for one transaction and pushes every result into mappings; trace
     * only switches logging on. RuntimeScriptException and ValueException are logged and wrapped
     * as SC0013 with the scorecard name, while RtScardException and RuntimeDUException from the
     * helpers propagate unchanged.
     */
    public void execute(ITransactionState state, ScorecardMappings mappings, boolean trace) throws RtScardException, RuntimeDUException
    {
        try
        {
            ISMValueFactory factory = state.getValueFactory();

            // initScore starts as zero too, so the initial scoring row always gets a value even
            // without an initial rule.
            ISMValue score = factory.getZero();
            ISMValue initScore = score;
            ScorecardMonitoringData smd = new ScorecardMonitoringData();
            
            executeInputDataTransform(state, trace);

            if (null != this.iXformInternal)
            {
                initScore = this.iXformInternal.calculateWeight(state);
                checkNullValueResult(this.iXformInternal, initScore);
                score = initScore;
            }
            logAssembleScoreTraceInfo(trace, INITIALSCORE_TRACE, score);

            // SDT/ART initialization.
            boolean storeART = mappings.hasAdverseReasonMapping();
            // An adverse reason mapping forces SDT storage, because reason codes are stored only
            // inside the SDT branch of updateSdtArt and getInitART allocates only when both flags
            // are set.
            boolean storeSDT = mappings.hasSDTMapping() || storeART;

            boolean hasReasonCodes = false;
            ISMValue[] sdt = getInitSDT(storeSDT);
            ISMValue[] art = getInitART(storeSDT,storeART);

            // Buffers for the result and element trace strings
            CharArrayBuffer resultTrace = new CharArrayBuffer(50);
            CharArrayBuffer elementTrace = new CharArrayBuffer(50);
            CharArrayBuffer charBuffer = new CharArrayBuffer(50);
            // The mappings get their scratch buffer before any mapping call below uses them.
            mappings.setCharBuffer(charBuffer);

            // Result mapping investigation   
            boolean hasResultMapping = mappings.hasResultMapping();
            
            // Result rows count from 1 for the initial score and advance only while result mapping
            // stays on. Scoring rows are fixed: with 3 elements the initial score is row 1, the
            // elements are rows 2 to 4 and the final score is row 5.
            int resultPosition = 1;     // Initial result position
            int scoringResultTablePosition = 1;
            List<ISMValue> resultMappings = new ArrayList<>();

            // Write the initial score to the scoring result mappings.
            mappings.writeFirstScoringResultMappings(state, scoringResultTablePosition, initScore);
            scoringResultTablePosition++;

            // Map the initial score result.
            if (hasResultMapping)
            {
                // If mapFirstResult returns false, writeResultMappings flushes the rows gathered
                // so far (here row 1) and all later result mapping is skipped.
                hasResultMapping = mappings.mapFirstResult(this.iXformInternal, resultTrace, initScore, resultMappings);
                writeResultMappings(state, mappings, resultMappings, hasResultMapping, 1, resultPosition);
                resultPosition++;
            }
            
            boolean hasScoringResult = mappings.hasScoringResult();
            for (int i = 0; i < this.elements.length; i++)
            {
                logTrace(trace, true, this.elements[i].getName(), TRACETYPE);
                // The element trace text is rebuilt before the element runs because both mapping
                // calls below read it.
                makeElementTraceString(elementTrace, state, this.elements[i], hasResultMapping, hasScoringResult);

                Map<String, IRule> map = this.elements[i].execute(state, trace, smd, mappings.isMonitored());

                // The weighted rule is whichever entry the map's iterator yields first.
                IRule rule = map.values().iterator().next();
                ISMValue weight = rule.calculateWeight(state);
                // A null weight aborts with SS0053 before it can reach the sum.
                checkNullValueResult(rule, weight);
                ISMValue deviation = rule.getDeviation(weight, factory);

                // Write scoring result mappings
                mappings.writeScoringResultMappings(state, scoringResultTablePosition, elementTrace, this.elements[i], rule, weight, deviation);
                scoringResultTablePosition++;

                // Write result mappings
                if (hasResultMapping)
                {
                    // Same flush-once pattern as the initial result: a false return writes rows 1
                    // through resultPosition and ends result mapping for the rest of the run.
                    hasResultMapping = mappings.hasMapResult(mappings.mapResult(resultTrace, elementTrace, this.elements[i], rule, weight, deviation),  resultPosition, resultMappings);
                    writeResultMappings(state, mappings, resultMappings, hasResultMapping, 1, resultPosition);
                    resultPosition++;
                }
                updateSdtArt(storeART, storeSDT, sdt, art, i, rule, deviation);

                // The flag turns true at the first element whose reason code text is non-empty and
                // then stays true. For codes "", "R1", "" it is false after the first element and
                // true after the second and third. It stays false unless both SDT and ART are
                // stored.
                hasReasonCodes = (storeSDT && storeART) && !hasReasonCodes ? (art[i].getValueAsString() != null) && (art[i].getValueAsString().length() > 0) : hasReasonCodes;

                // Assembling score
                score = score.add(weight);

                // Element score trace
                logAssembleTraceInfo(trace, rule.getName(), weight);

                logTrace(trace, false, this.elements[i].getName(), TRACETYPE);
                // Monitoring data for the element is set only after its weight has been added to
                // the score.
                this.elements[i].setMonitoringData(map, smd, state, weight, mappings.isMonitored());
            }

            // The untransformed sum is kept for the final scoring row and for the intermediate
            // score in monitoring.
            ISMValue preXformScore = score;

            // the transformation if any
            score = calculateScoreCardWeight(state, preXformScore, trace);

            // Scoring result after final transform applied.
            mappings.writeFinalScoringResultMappings(state, scoringResultTablePosition, score, preXformScore);

            // While result mapping is still on, the final row goes at resultPosition (n+2 for n
            // elements) and rows 1 through resultPosition are written in a single call.
            if (hasResultMapping)
            {
                mappings.mapFinalResult(this.fXform,  state, resultTrace, resultPosition, score, preXformScore, resultMappings);
                mappings.writeResultMappings(state, 1, resultPosition, resultMappings);
            }

            // Display final scorecard score trace
            logAssembleScoreTraceInfo(trace, SCORERESULT_TRACE, score);

            // process index and mapping
            processIndex(state, mappings, smd, score, trace);

            // formulate variable mappings
            mappings.map(state, this.name, this.id, score, sdt, art, hasReasonCodes);

            // add monitoring data
            addMonitoringData(state, mappings, smd, preXformScore, score);
        }
        catch (RuntimeScriptException | ValueException e)
        {
            AExceptionManager.instance().logError(e);
            throw new RtScardException("SC0013", Arrays.asList(new String[]{getName()}), e);
        }

    }

    /**
     * Writes the buffered result rows only when hasResultMapping has just become false; while it
     * stays true, rows accumulate until the final write in execute.
     */
    private void writeResultMappings(ITransactionState state, ScorecardMappings mappings, List<ISMValue> resultMappings, boolean hasResultMapping, int startIndex, int endIndex) throws RuntimeDUException
    {
        if (!hasResultMapping)
        {
            mappings.writeResultMappings(state, startIndex, endIndex, resultMappings);
        }
    }

    /**
     * Stores the element's deviation and reason code at its element position pos, so the arrays
     * line up with the element order.
     */
    private void updateSdtArt(boolean storeART, boolean storeSDT, ISMValue[] sdt, ISMValue[] art, int pos, IRule rule, ISMValue deviation)
    {
        if (storeSDT)
        {
            sdt[pos] = deviation;
            if (storeART)
            {
                art[pos] = rule.getReasonCode();
            }
        }
    }

    /**
     * Passes the current sum as the second argument to the final rule; the pre-transform trace is
     * logged only when such a rule exists.
     */
    private ISMValue calculateScoreCardWeight
        (
            ITransactionState state,
            ISMValue preXformScore,
            boolean trace
        ) throws RuntimeScriptException, RtScardException
    {
        ISMValue score = preXformScore;
        if (null != this.fXform)
        {
            logAssembleScoreTraceInfo(trace, PRETRANSFORMEDSCORE_TRACE, preXformScore);

            score = this.fXform.calculateWeight(state, score);
            checkNullValueResult(this.fXform, score);
        }
        return score;
    }

    private void addMonitoringData
        (
            ITransactionState state,
            ScorecardMappings mappings,
            ScorecardMonitoringData smd,
            ISMValue preXformScore,
            ISMValue score
        ) throws ValueException
    {
        // Does nothing unless monitored; both scores are narrowed to float. An IOException from
        // the state is logged and not rethrown, so scoring still succeeds.
        if (mappings.isMonitored())
        {
            // add monitoring information
            smd.setMonitoringID(getUuid() == null ? null : getUuid().getValueAsString());
            smd.setIntermediateScore((float) preXformScore.getValueAsDouble());
            smd.setFinalScore((float) score.getValueAsDouble());
            try
            {
                state.addMonitoringData(smd);
            }
            catch (IOException ex)
            {
                Logger.getLogger(RtSCard.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * One slot per element, or null when SDT is not stored.
     */
    private ISMValue[] getInitSDT(boolean storeSDT)
    {
        return storeSDT ? new ISMValue[elements.length] : null;
    }

    private ISMValue[] getInitART(boolean storeSDT, boolean storeART)
    {
        return storeSDT && storeART ? new ISMValue[elements.length] : null;
    }
    
     private void executeInputDataTransform(ITransactionState state, boolean trace) throws RuntimeScriptException
    {
       if (null != this.inputDataTransform)
       {
           this.inputDataTransform.execute(state, trace);
       }
    }

    /**
     * Reports a dynamic rule by its weight name and any other rule by its rule name in the SS0053
     * message.
     */
    private void checkNullValueResult( IRule aRule, ISMValue aScToAppl) throws RuntimeScriptException
    {
        if( null == aScToAppl )
            throw new RuntimeScriptException( SCRIPT_EXCEPTION_SS0053, Arrays.asList( new String[]{aRule instanceof DynamicRule ? ((DynamicRule) aRule).getWeightName() : aRule.getName()}) );
    }

    private void logAssembleScoreTraceInfo(boolean trace, final String formatID, final ISMValue score)
    {
        if (trace)
        {
            Trace.instance().logTrace(assembleScoreTraceInfo(formatID, score));
        }
    }

    /**
     * startTrace true marks the start of an object and false its end; execute brackets each
     * element with the pair.
     */
    private void logTrace(boolean trace, boolean startTrace, String objName, String objType)
    {
        if (trace)
        {
            Trace.instance().logStandardTrace(startTrace, objName, objType);
        }
    }

    private void logAssembleTraceInfo(boolean trace, String intervalName, ISMValue score)
    {
        if (trace) {
            Trace.instance().logTrace(assembleTraceInfo(intervalName, score));
        }
    }

    private void processIndex(ITransactionState state, ScorecardMappings mappings, ScorecardMonitoringData smd, ISMValue score, boolean trace) throws RtScardException, RuntimeDUException
    {
        if (null != this.index) // i.e. has grade set
        {
            try
            {
                ISMValue value;
                // With a single outcome the class set is not executed and that outcome's value is
                // used directly.
                if (this.indices.length > 1)
                {
                    IRuntimeOutcome gradedResultID = this.index.execute(score);
                    value = this.indices[ gradedResultID.getOutcomeIndex()];
                }
                else
                {
                    value = this.indices[0];
                }
                // A null slot means the outcome name failed to parse in the constructor.
                if (null == value)
                {
                    throw new RtScardException("SC0017", Arrays.asList(new String[]{getName()}), (ValueException) null);
                }
                // The grade is recorded for monitoring even when it is not mapped or traced.
                smd.setScoreIndex((float)value.getValueAsDouble());
                if (mappings.hasIndexMapping())
                {
                    mappings.mapIndex(state, value);
                }
                if (trace)
                {
                    Trace.instance().logTrace(assembleScoreTraceInfo(GRADEDSCORE_TRACE, value));
                }
            }
            catch (ValueException e)
            {
                AExceptionManager.instance().logError(e);
                throw new RtScardException("SC0017", Arrays.asList(new String[]{getName()}), e);
            }
        }
    }

    private void makeElementTraceString(CharArrayBuffer trace, ITransactionState state, Element element, boolean hasResultMapping, boolean hasScoringResult) throws RtScardException
    {
        // The text is rebuilt only when some mapping will read it; otherwise the buffer keeps its
        // earlier content.
        if (hasResultMapping || hasScoringResult)
        {
            IRuntimeAtomicCharacteristic[] traceChars = element.getTraceChars();

            // The buffer is reused across elements, so it must be cleared first.
            trace.setLength(0);

            try
            {
                // The result is the first characteristic's value, the separator, then the second
                // characteristic's value; e.g. values A and B give A, the separator, B. A null
                // characteristic leaves its side empty but keeps the separator, and getTraceChars
                // must return at least two entries.
                if (traceChars[0] != null)
                {
                    trace.append(traceChars[0].getValue(state).getValueAsCharArray());
                }
                trace.append(RtScardFP.REPORT_SEPARATOR);

                if (traceChars[1] != null)
                {
                    trace.append(traceChars[1].getValue(state).getValueAsCharArray());
                }
            }
            catch (RuntimeDUException due)
            {
                AExceptionManager.instance().logError(due);
                throw new RtScardException("SC0021", Arrays.asList(new String[]{getName()}), due);
            }
        }
    }

    /**
     * Returns the number of elements in this scorecard
     *
     * @return number of elements
     */
    public int getElementCount()
    {
        return this.elements.length;
    }

    /**
     * Assembles the trace information for a scorecard element, using a format string
     *
     * @param intervalName Interval Name
     * @param score Score
     *
     * @return the formatted trace
     */
    private static String assembleTraceInfo(String intervalName, ISMValue score)
    {
        // The format object comes from TraceHelper and has its labels filled in before getString;
        // only labels that the format defines are set.
        IFormatString formatString = TraceHelper.getFormatString(ELEMENT_TRACE);
        if (null == formatString)
        {
            return "No trace information defined for class set elements";
        }

        Collection keyList = formatString.getLabels();
        // Interval is filled only when a name is given, leaving the format's own text otherwise.
        if (keyList.contains("Interval") && null != intervalName)
        {
            formatString.setValue("Interval",intervalName);
        }

        if (keyList.contains(SCORE))
        {
            formatString.setValue(SCORE, score.getValueAsString());
        }

        return formatString.getString();
    }

    /**
     * For the given formatID (of the scorecard), assembles the trace information using a format string
     *
     * @param formatID ID of the trace to use
     * @param score Score
     *
     * @return the formatted trace
     */
    private static String assembleScoreTraceInfo(String formatID, ISMValue score)
    {
        IFormatString formatString = TraceHelper.getFormatString(formatID);
        if (null == formatString)
        {
            return "No trace information defined for scorecard score elements";
        }

        Collection keyList = formatString.getLabels();
        if (keyList.contains(SCORE))
        {
            formatString.setValue(SCORE, score.getValueAsString());
        }

        return formatString.getString();
    }

    /**
     * Reads and discards the leading version int written by writeObject before the default fields;
     * the two methods must keep this order.
     */
    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
    {
          //Serial version
          ins.readInt();
          ins.defaultReadObject();
    }

      /**
     * Method for jdk serialization
     * @param outs
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream outs) throws IOException
    {
          outs.writeInt(0); // version
          outs.defaultWriteObject();
    }
}
