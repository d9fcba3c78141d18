package com.zalmeto.eda.common.utils.comparator;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Locale;

/**
 * Makes the collators that order and compare text of the default locale. When that locale's
 * language is English (ENGLISH), callers compare plain strings instead.
 */
public final class CollatorFactory {

	/** True when the default locale's language is English. */
	public static final boolean ENGLISH = Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage());

	/** The level of makeCollator(): tertiary (case and accents count). */
	private static final int DEFAULT_LEVEL = 3;

	private CollatorFactory() {
	}

	/**
	 * @return a collator of the default locale at the tertiary level
	 */
	public static Collator makeCollator() {
		return makeCollator(DEFAULT_LEVEL);
	}

	/**
	 * @param level 1 primary (base letters), 2 secondary (accents), 3 tertiary (case), 4 identical
	 * @return a collator of the default locale at that level
	 */
	public static Collator makeCollator(int level) {
		Collator collator = Collator.getInstance(Locale.getDefault());
		collator.setStrength(Math.max(Collator.PRIMARY, Math.min(Collator.IDENTICAL, level - 1)));
		return collator;
	}

	/**
	 * @return the rule-based collator of the default locale, else of English
	 */
	public static RuleBasedCollator makeRuleBasedCollator() {
		Collator collator = Collator.getInstance(Locale.getDefault());
		if (collator instanceof RuleBasedCollator) {
			return (RuleBasedCollator) collator;
		}
		return (RuleBasedCollator) Collator.getInstance(Locale.ENGLISH);
	}
}
