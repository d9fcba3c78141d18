/*
 * Static helpers that trim each given key in place, then either keep only those keys in a message
 * (cleanExclude) or remove them (cleanInclude); a null or empty array leaves the message
 * untouched.
 */
package com.zalmeto.eda.enterprise.filter;

import com.zalmeto.eda.enterprise.core.api.Message;

import java.util.Arrays;
import java.util.List;

public final class MessageFilter {

	private MessageFilter() {

	}

	public static void cleanExclude(Message message, String[] keysToKeep) {
		if (keysToKeep == null || keysToKeep.length == 0) {
			return;
		}

		for (int i = 0; i < keysToKeep.length; i++) {
			// Trimming writes back into the caller's array, so its elements change.
			keysToKeep[i] = keysToKeep[i].trim();
		}
		final List<String> keysToKeepList = Arrays.asList(keysToKeep);
		message.retainAll(keysToKeepList);
	}

	public static void cleanInclude(Message message, String[] keysToRemove) {
		if (keysToRemove == null || keysToRemove.length == 0) {
			return;
		}

		for (int i = 0; i < keysToRemove.length; i++) {
			keysToRemove[i] = keysToRemove[i].trim();
		}
		final List<String> keysToRemoveList = Arrays.asList(keysToRemove);
		message.removeAll(keysToRemoveList);
	}

}
