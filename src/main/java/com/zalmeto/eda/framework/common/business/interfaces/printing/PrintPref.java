package com.zalmeto.eda.framework.common.business.interfaces.printing;

import aQute.bnd.annotation.ProviderType;

import java.util.Properties;

/**
 * <p>
 * Class PrintPref provides a repository for constant data used with the print
 * preferences.
 * </p>
 */
@ProviderType
public final class PrintPref {

  /** Defaults for properties. */
  private static final Properties PRNT_DEFAULTS = new Properties();

  static {

    // Defaults are summary level, inventory properties included, system components as graphics,
    // every header and footer box on, and notes suppressed. Each header or footer box uses its own
    // name as the key, with an on or off value.
    PrintPref.PRNT_DEFAULTS.setProperty(PrintPref.Level.KEY, PrintPref.Level.SUMMARY);
    PrintPref.PRNT_DEFAULTS.setProperty(PrintPref.InvProps.KEY, PrintPref.InvProps.INCLUDE);
    PrintPref.PRNT_DEFAULTS.setProperty(PrintPref.SysComp.KEY, PrintPref.SysComp.GRAPHICS);
    PrintPref.PRNT_DEFAULTS.setProperty(PrintPref.HeadFoot.Box.DATE, PrintPref.HeadFoot.State.ON);
    PrintPref.PRNT_DEFAULTS.setProperty(PrintPref.HeadFoot.Box.PAGE, PrintPref.HeadFoot.State.ON);
    PrintPref.PRNT_DEFAULTS.setProperty(PrintPref.HeadFoot.Box.SYSTEM, PrintPref.HeadFoot.State.ON);
    PrintPref.PRNT_DEFAULTS.setProperty(PrintPref.HeadFoot.Box.TITLE, PrintPref.HeadFoot.State.ON);
    PrintPref.PRNT_DEFAULTS.setProperty(PrintPref.HeadFoot.Box.USER, PrintPref.HeadFoot.State.ON);
    // Notes are suppressed unless a caller overrides the notes key.
    PrintPref.PRNT_DEFAULTS.setProperty(PrintPref.Notes.KEY, PrintPref.Notes.SUPPRESS);
  }

  /**
   * Constructor for PrintPref, hidden constructor.
   */
  private PrintPref() {
  }

  /**
   * Returns a new Properties on every call. Callers can change their copy without altering the
   * shared defaults, which nothing outside this class can reach.
   */
  public static Properties defaults() {
    final Properties props = new Properties();
    // stringPropertyNames covers only entries whose key and value are both strings. Every default
    // set above is such a pair, so nothing is lost in the copy.
    for (final String name : PrintPref.PRNT_DEFAULTS.stringPropertyNames()) {
      props.setProperty(name, PrintPref.PRNT_DEFAULTS.getProperty(name));
    }
    return props;
  }

  /**
   * Key of the scheme name.
   */
  public static final class Scheme {
    /**
     * Key under which a print scheme's name is stored in the print properties. It has no entry in
     * the defaults.
     */
    public static final String NAME = "SchemeName";
  }

  /**
   * <p>
   * Inner class Level captures constants associated with print detail level.
   * </p>
   */
  public static final class Level {

    /** Key. */
    public static final String KEY = "level";
    /** Named status of Lite. */
    public static final String LITE = "lite";
    /** Named status of Inventory. */
    public static final String INVENTORY = "inventory";
    /** Named status of Summary. */
    public static final String SUMMARY = "summary";
    /** Named status of Detailed. */
    public static final String DETAILED = "detailed";
    /** Named status of Structured. */
    public static final String SCHEMA_BASED = "Structured";

    /**
     * The comparison levels are further values for the same level key, and neither is the default.
     * SCHEMA_BASED is the only level value starting with a capital letter, and Properties values
     * are compared case-sensitively.
     */
    public static final String SUMMARY_COMPARISON = "summary_comparison";
    public static final String SUMMARY_TEXT_COMPARISON = "summary_text_comparison";

    /**
     * Constructor for Level, hidden constructor.
     */
    private Level() {
    }
  }

  /**
   * <p>
   * Class Notes retains constants relating to notes for printouts.
   * </p>
   */
  public static final class Notes {

    /** Key. */
    public static final String KEY = "notes";
    /** Required notes only. */
    public static final String REQUIRED = "required";
    /** Supress the notes. */
    public static final String SUPPRESS = "suppress";

    /**
     * Constructor for Notes, hidden constructor.
     */
    private Notes() {
    }
  }

  /**
   * <p>
   * Class InvProps retains global indicators for printed inventory properties.
   * </p>
   */
  public static final class InvProps {
    /** Key. */
    public static final String KEY = "inv";
    /** Named indicator include properties. */
    public static final String INCLUDE = "include";
    /** Named indicator exclude properties. */
    public static final String EXCLUDE = "exclude";

    /**
     * Constructor for InvProps, hidden constructor.
     */
    private InvProps() {
    }
  }

  /**
   * <p>
   * Class SysComp retains global indicators for printed system component
   * descriptions.
   * </p>
   */
  public static final class SysComp {
    /** Key. */
    public static final String KEY = "syscomp";
    /** Named status of graphics. */
    public static final String GRAPHICS = "graphics";
    /** Named status of text. */
    public static final String TEXT = "text";

    /**
     * Constructor for SysComp, hidden constructor.
     */
    private SysComp() {
    }
  }

  /**
   * <p>
   * Class HeadFoot retains constants relating to print headers and footers.
   * </p>
   */
  public static final class HeadFoot {

    /**
     * Constructor for HeadFoot, hidden constructor.
     */
    private HeadFoot() {
    }

    /**
     * <p>
     * Class Box retains keys for specific header or footer text boxes.
     * </p>
     */
    public static final class Box {

      /** Title. */
      public static final String TITLE = "title";

      /** System. */
      public static final String SYSTEM = "system";

      /** User. */
      public static final String USER = "user";

      /** Date. */
      public static final String DATE = "date";

      /** Page. */
      public static final String PAGE = "page";

      /**
       * Constructor for Box, hidden constructor.
       */
      private Box() {
      }
    }

    /**
     * <p>
     * Class State Retains states of the header and page features.
     * </p>
     */
    public static final class State {

      /** On state. */
      public static final String ON = "on";

      /** Off state. */
      public static final String OFF = "off";

      /**
       * Constructor for State, hidden constructor.
       */
      private State() {
      }
    }
  }
}
