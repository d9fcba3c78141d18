package com.zalmeto.eda.decisionagent.interfaces.json;

import com.zalmeto.eda.framework.runtime.common.config.ConfigFile;

/**
 * This class reads and provides the configurations for Jackson JSON Processor.
 *
 */
final class JackJSONConfigReader {

    /**
     * Private constructor.
     */
    private JackJSONConfigReader() {
    }

    /**
     * Private singleton for GeneratorConfig.
     *
     */
    private static final class GeneratorSingletonUtil {

        /**
         * The GeneratorConfig instance.
         */
        static final GeneratorConfig INSTANCE = new GeneratorConfig();
    }

    /**
     * Singleton for GeneratorConfig.
     *
     */
    static final class GeneratorConfig {

        /**
         * Key String.
         */
        private static final String QUOTE_FIELD_NAMES =
                "generator.quote_field_names";
        /**
         * Key String.
         */
        private static final String QUOTE_NON_NUMERIC_NUMEBRS =
                "generator.quote_non_numeric_numbers";
        /**
         * Key String.
         */
        private static final String WRITE_NUMBERS_AS_STRING =
                "generator.write_numbers_as_string";

        /**
         * feature that determines whether JSON Object field names are quoted
         * using double-quotes, as specified by JSON specification (if true), or
         * not quoted at all (if false). Default state is 'true'; non-standard
         * (when set to 'false') mode is only used for compatibility with
         * irregular JSON-like input.
         */
        boolean quoteFieldNames;

        /**
         * feature that forces NaN (so-called "Not a Number", one of IEEE
         * numbers that does not represent real number) and positive/negative
         * infinite float/double values to be quoted as Strings. If feature is
         * disabled, those values will be output as numbers, even if not legal
         * as per JSON specification, in cases where underlying data format
         * supports such values (granted, JSON does not).
         */
        boolean quoteNonNumericNumbers;

        /**
         * feature that forces all number values to be written as Strings.
         * Default state is disabled.
         */
        boolean writeNumbersAsString;

        /**
         * Constructor for GeneratorConfig.
         */
        GeneratorConfig() {
            // This runs only when GeneratorSingletonUtil is first used, after JackJSONConfigReader
            // is initialised, so CONFIG is already set. The values are copied once, so later
            // changes to the file are not seen. The defaults true, true and false equal Jackson's
            // own defaults for these generator features.
            this.quoteFieldNames = JackJSONConfigReader.CONFIG
                    .getBooleanProperty(QUOTE_FIELD_NAMES, true);
            this.quoteNonNumericNumbers = JackJSONConfigReader.CONFIG
                    .getBooleanProperty(QUOTE_NON_NUMERIC_NUMEBRS, true);
            this.writeNumbersAsString = JackJSONConfigReader.CONFIG
                    .getBooleanProperty(WRITE_NUMBERS_AS_STRING, false);
        }
    }

    /**
     * Private singleton for ParserConfig.
     *
     */
    private static final class ParserSingletonUtil {

        /**
         * The Parser instance.
         */
        static final ParserConfig INSTANCE = new ParserConfig();
    }

    /**
     * Singleton for ParserConfig.
     *
     */
    static final class ParserConfig {

        /**
         * Key String.
         */
        private static final String ALLOW_COMMENTS = "parser.allow_comments";

        /**
         * Key String.
         */
        private static final String ALLOW_UNQUOTED_FIELD_NAMES =
                "parser.allow_unquoted_field_names";

        /**
         * Key String.
         */
        private static final String ALLOW_SINGLE_QUOTES =
                "parser.allow_single_quotes";

        /**
         * Key String.
         */
        private static final String ALLOW_NUMERIC_LEADING_ZEROS =
                "parser.allow_numeric_leading_zeros";

        /**
         * Key String.
         */
        private static final String ALLOW_NON_NUMERIC_NUMBERS =
                "parser.allow_non_numeric_numbers";

        /**
         * feature that determines whether parser will allow use of Java/C/C++
         * style comments (both '/'+'*' and '//' varieties) within parsed
         * content or not. JSON specification states that C/Java style comments
         * are illegal; In some cases it may be desirable to allow use of
         * such comments, for interoperability.
         * By default behavior parser does not accept Java/C++ style comments;
         * thereby complying to JSON specification regarding comments.
         */
        boolean allowComments;

        /**
         * Feature that determines whether parser will allow JSON Object field
         * names that are not quoted.
         */
        boolean allowUnquotedFieldNames;

        /**
         * Feature that determines whether parser will allow JSON Strings to use
         * single-quote (apostrophe, character '\'') for quoting, in addition to
         * using standard double quote ('\"'). Default state for this is
         * <code>false</code> (i.e. only use of double quote is allowed) - as
         * per JSON specification. As an extension, parser may allow use of
         * single-quotes (non-standard).
         */
        boolean allowSingleQuotes;

        /**
         * Feature that determines whether parser will allow JSON integral
         * numbers to start with additional (ignorable) zeroes.
         */
        boolean allowNumericLeadingZeros;

        /**
         * feature that may be enabled to support parsing of additional number
         * constants, mostly assumed by Javascript: <ul> <li>Negative infinite
         * value (<code>-Infinite</code>, similar to <code>Float/Double.NEG_INFINITE</code>)</li>
         * <li>Positive infinite value including explicit '<code>+</code>'
         * sign: <code>+Infinite</code></li> <li>'Not a Number' ('<code>NaN</code>')</li>
         * </ul> By default none of these features are enabled.
         *
         * Note that most of these really non-standard tokens not only discarded
         * by JSON (and other) specifications, but there is just no universally
         * accepted sane way to represent these constant values in the
         * alternatives, in any case. So: they are only usable with caution (and
         * mostly within community that accepts their non-standard definitions).
         */
        boolean allowNonNumericNumbers;

        /**
         * Constructor for ParserConfig.
         */
        ParserConfig() {
            // This runs on the first call to getParserConfig, when CONFIG is already set. Each
            // missing key falls back to false, which equals Jackson's default for these parser
            // features. The values are read only this once.
            this.allowComments = JackJSONConfigReader.CONFIG
                    .getBooleanProperty(ALLOW_COMMENTS, false);
            this.allowUnquotedFieldNames = JackJSONConfigReader.CONFIG
                    .getBooleanProperty(ALLOW_UNQUOTED_FIELD_NAMES, false);
            this.allowSingleQuotes = JackJSONConfigReader.CONFIG
                    .getBooleanProperty(ALLOW_SINGLE_QUOTES, false);
            this.allowNumericLeadingZeros = JackJSONConfigReader.CONFIG
                    .getBooleanProperty(ALLOW_NUMERIC_LEADING_ZEROS, false);
            this.allowNonNumericNumbers = JackJSONConfigReader.CONFIG
                    .getBooleanProperty(ALLOW_NON_NUMERIC_NUMBERS, false);
        }
    }

    /**
     * JSON config instance.
     */
    private static final ConfigFile CONFIG =
            JSONConfig.getJacksonConfigFile();

    /**
     * is there any property provided.
     *
     * @return true, if there is else false
     */
    public static boolean isConfigurationProvided() {

        // Any key counts, including keys that neither ParserConfig nor GeneratorConfig reads.
        return !CONFIG.keySet().isEmpty();
    }

    /**
     * Gets the parser config.
     *
     * @return the parser config instance.
     */
    public static ParserConfig getParserConfig() {

        // The holder class is initialised on the first call, so the JVM builds the instance
        // exactly once, even under concurrent first calls and without locking.
        return ParserSingletonUtil.INSTANCE;
    }

    /**
     * Gets the generator config.
     *
     * @return the generator config instance
     */
    public static GeneratorConfig getGeneratorConfig() {

        // The same holder pattern applies, and the generator settings are read independently of
        // the parser settings.
        return GeneratorSingletonUtil.INSTANCE;
    }
}
