package com.zalmeto.eda.enterprise.ipf.utils;

import static com.zalmeto.eda.security.util.LoggerUtilities.getSLF4JMessage;

import com.zalmeto.eda.enterprise.core.api.Message;

import java.util.Map;
import java.util.regex.PatternSyntaxException;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple 'regex replace' JBPM Activity. The replacement can be applied to all instances of the pattern, or to just
 * the first instance, based upon the {@code replaceAll} switch.
 * 
 */
public class RegexReplaceActivity implements ActivityBehaviour {
  private static final long serialVersionUID = 6646431186936116513L;
  private static final Logger LOG = LoggerFactory.getLogger(RegexReplaceActivity.class);
  private String inputStringKey;
  private String outputStringKey;
  private Map<String, String> regularExpressions;
  /**
   * setReplaceAll takes a Boolean and unboxes it into this field, so passing null throws
   * NullPointerException.
   */
  private boolean replaceAll;
  private String errorCodeKey;
  private String errorParamKey;

  /**
   * Set the input key (variable name to be used).
   * 
   * @param inputStringKey
   */
  public void setInputStringKey(String inputStringKey) {
    this.inputStringKey = inputStringKey;
  }

  /**
   * Set the output key (variable name to be used containing the transmuted attribute).
   * 
   * @param outputStringKey
   */
  public void setOutputStringKey(String outputStringKey) {
    this.outputStringKey = outputStringKey;
  }

  /**
   * Sets the regular expression(s) to be replaced (key) and their replacement (value). Expects the following form -
   * 
   * <entry key="a regex pattern" value="regex replacement pattern" />
   * 
   * @param regularExpressions
   *          Map of regular expressions to be replaced and their replacements, where the key is the pattern and the
   *          value is the replacement.
   */
  public void setRegularExpressions(Map<String, String> regularExpressions) {
    this.regularExpressions = regularExpressions;
  }

  /**
   * If true, replace all instances of the pattern. Otherwise replace only the first instance.
   * 
   * @param replaceAll
   */
  public void setReplaceAll(Boolean replaceAll) {
    this.replaceAll = replaceAll;
  }

  /**
   * Set the errorCodeKey (Message attribute key) for storing the exception code (if thrown).
   */
  public void setErrorCodeKey(String errorCodeKey) {
    this.errorCodeKey = errorCodeKey;
  }

  /**
   * Set the errorParamKey (Message attribute key) for storing the exception parameters (if thrown).
   */

  public void setErrorParamKey(String errorParamKey) {
    this.errorParamKey = errorParamKey;
  }

  @Override
  public void execute(ActivityExecution execution) {
    LOG.debug("Entering regex replace execution");
    Message message = (Message) execution.getVariable("message");
    String input = (String) message.get(inputStringKey);
    try {
      // Only PatternSyntaxException is mapped to the error transition with code "06004".
      String output = input == null ? null : replaceAll ? replaceAll(input) : replaceFirst(input);
      LOG.debug(getSLF4JMessage("[Input={}, Output={}]", input, output));
      // If there is no input or no transmutation occurred, return a fail.
      if (output != null && !output.equals(input)) {
        message.put(outputStringKey, output);
        execution.take("success");
      } else {
        execution.take("fail");
      }
    } catch (PatternSyntaxException pse) {
      LOG.error(getSLF4JMessage("Error occurred while performing regex replacement"), pse);
      message.put(errorCodeKey, "06004");
      message.put(errorParamKey, new String[] {});
      execution.take("error");
    }
    execution.setVariable("message", message);
    LOG.info("Exiting regex replace execution");
  }

  private String replaceAll(String input) {
    String output = input;
    // Patterns are applied in the map's iteration order, each to the result of the one before. For
    // example, {"a"->"b", "b"->"c"} turns "a" into "c" if "a" runs first, but into "b" if "b" runs
    // first. Replacement values follow String.replaceAll rules, so "$" and "\" are special.
    for (Map.Entry<String, String> regex : regularExpressions.entrySet()) {
      output = output.replaceAll(regex.getKey(), regex.getValue());
    }
    return output;
  }

  private String replaceFirst(String input) {
    String output = input;
    for (Map.Entry<String, String> regex : regularExpressions.entrySet()) {
      // Each pattern replaces its own first match, so several patterns can each change one place.
      output = output.replaceFirst(regex.getKey(), regex.getValue());
    }
    return output;
  }
}
