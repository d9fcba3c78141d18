package com.zalmeto.eda.framework.security.model.internal;

/**
 * This enumeration represents the kind of user revoking.
 * <ul>
 * <li>NONE: user is not revoked.</li>
 * <li>MANUAL: user has been manually revoked.</li>
 * <li>AUTO: user has been automatically revoked due to policies.</li>
 * <li>HARD: user has been revoked due to hard binding policies.</li>
 * </ul>
 *
 */
public enum RevokeType {
	/**
	 * Codes are not contiguous, since HARD is 9. Only NONE has revoked set to false.
	 */
	NONE("none", 0, false), MANUAL("manual", 1, true), AUTO("auto", 2, true), HARD("hard", 9, true);

	private final String	name;
	private final int		value;
	private final boolean	revoked;

	private RevokeType(String name, int value, boolean isRevoked) {
		this.name = name;
		this.value = value;
		this.revoked = isRevoked;
	}

	public String getName() {
		return name;
	}

	public byte getValue() {
		// Every code fits in a byte, so the cast keeps it unchanged.
		return (byte) (value);
	}

	public boolean isRevoked() {
		return revoked;
	}

	public static RevokeType parse(int value) {
		// A code not listed, such as 3, yields NONE rather than an error.
		RevokeType revokeType = NONE;
		for ( RevokeType item : RevokeType.values() ) {
			if ( item.value == value ) {
				revokeType = item;
				break;
			}
		}
		return revokeType;
	}

}
