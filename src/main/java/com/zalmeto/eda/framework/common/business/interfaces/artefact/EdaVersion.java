package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Implementation of the EDA Version construct which provides APIs to create and convert Version information to <Major>
 * .<Minor>.<Hot Fix>
 *
 * Note that the EdaVersion is intended to represent known versions only, not failed or invalid version conversions'
 * hence, the fact that these methods do not throw exceptions on invalid input
 */
@ProviderType
public class EdaVersion implements Comparable<EdaVersion>, Serializable {
	private static final long serialVersionUID = 1612792292456855147L;
	private Integer majorVersion;

	private Integer minorVersion;

	private Integer hotFixVersion;

	private static final String SEPARATOR = "."; //$NON-NLS-1$

	/**
	 * Class names that make up an EdaVersion's serialized form: the class itself, plus its Integer
	 * fields with their Number superclass.
	 */
	public static final String[] WHITELIST = { EdaVersion.class.getName(), Integer.class.getName(), Number.class.getName(), };

	/**
	 * Default constructor, creates version 1.0.0
	 */
	public EdaVersion() {
		this(1, 0, 0);
	}

	@Deprecated
	public EdaVersion(String version) {
		// Starts from 1.0.0, so missing parts keep their defaults. For example, "2" gives 2.0.0,
		// "2.x.5" gives 2.0.5, and "1..3" gives 1.3.0 because empty tokens are skipped. Parts
		// after the third are ignored.
		this();

		StringTokenizer parser = new StringTokenizer(version, SEPARATOR);
		int cpt = 0;
		while (parser.hasMoreTokens()) {
			Integer value;
			try {
				value = Integer.valueOf(parser.nextToken());
			} catch (NumberFormatException exception) {
				value = 0;
			}
			if (cpt == 0) {
				majorVersion = value;
			} else if (cpt == 1) {
				minorVersion = value;
			} else if (cpt == 2) {
				hotFixVersion = value;
			} else {
				break;
			}
			++cpt;
		}

		assert (majorVersion != null && minorVersion != null && hotFixVersion != null);
	}

	/**
	 * Create an initialised version of this object<br>
	 * <br>
	 * All member fields are populated; null tokens get default values:
	 * <ul>
	 * <li>If major is null, default to 1</li>
	 * <li>If minor is null, default to zero</li>
	 * <li>If hot fix is null, default to zero</li>
	 * </ul>
	 *
	 * @param major
	 *          token
	 * @param minor
	 *          token
	 * @param hotFix
	 *          token
	 */
	public EdaVersion(Integer major, Integer minor, Integer hotFix) {
		// Null parts fall back to 1.0.0 values, so the fields are never null; equals, hashCode and
		// compareTo depend on that.
		this.majorVersion = major != null ? major : 1;

		this.minorVersion = minor != null ? minor : 0;

		this.hotFixVersion = hotFix != null ? hotFix : 0;
	}

	/**
	 * Returns the hot fix revision of the EDA Version object
	 *
	 * @return Hot Fix revision of EDA Version
	 */
	public Integer getHotFixVersion() {
		return hotFixVersion;
	}

	/**
	 * Returns the major revision of the EDA Version object
	 *
	 * @return Major revision of EDA Version
	 */
	public Integer getMajorVersion() {
		return majorVersion;
	}

	/**
	 * Returns the minor revision of the EDA Version object
	 *
	 * @return Minor revision of EDA Version
	 */
	public Integer getMinorVersion() {
		return minorVersion;
	}

	/**
	 * Returns the full revision format of <Major>.<Minor>.<Hot Fix>
	 *
	 * @return Full version string
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append(this.majorVersion);
		sb.append(SEPARATOR);
		sb.append(this.minorVersion);
		sb.append(SEPARATOR);
		sb.append(this.hotFixVersion);
		return sb.toString();
	}

	/**
	 * Implementation of equals for comparing two EDA Version objects
	 *
	 * @param obj
	 *          Object to compare with local EDA Version
	 * @return true if the objects are of the same type and contain the same major, minor and hot fix revisions for EDA
	 *         Version
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Exact class match, so a subclass instance never equals an EdaVersion with the same
		// numbers.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final EdaVersion other = (EdaVersion) obj;
		return this.majorVersion.equals(other.majorVersion) && this.minorVersion.equals(other.minorVersion)
				&& this.hotFixVersion.equals(other.hotFixVersion);
	}

	/**
	 * Overridden HashCode for this object
	 *
	 * @return Hash value for this object
	 */
	@Override
	public int hashCode() {
		int hash = 5;
		hash = 73 * hash + majorVersion.hashCode();
		hash = 73 * hash + minorVersion.hashCode();
		hash = 73 * hash + hotFixVersion.hashCode();
		return hash;
	}

	/**
	 * Compare method to allow ordering of EDA Version Objects
	 *
	 * @param o
	 *          EDA Version object to be compared with this
	 * @return Integer reflecing the state of the comparison
	 */
	@Override
	public int compareTo(EdaVersion o) {
		// Parts compare numerically, most significant first. So 1.10.0 is greater than 1.9.0, and
		// 1.9.9 is lower than 2.0.0. The argument must not be null.
		int major = getMajorVersion().compareTo(o.getMajorVersion());
		int minor = getMinorVersion().compareTo(o.getMinorVersion());
		int hotfix = getHotFixVersion().compareTo(o.getHotFixVersion());

		if (major != 0) {
			return major;
		} else if (minor != 0) {
			return minor;
		} else {
			return hotfix;
		}
	}

	/**
	 * Utility function to check if the current version is greater than the supplied version
	 *
	 * @param version
	 *          Version object to be compared to current version
	 * @return boolean result
	 */
	public boolean isGreater(EdaVersion version) {
		return this.compareTo(version) > 0;
	}

	/**
	 * Utility function to check if the current version is lower than the supplied version
	 *
	 * @param version
	 *          Version object to be compared to current version
	 * @return boolean result
	 */
	public boolean isLower(EdaVersion version) {
		return this.compareTo(version) < 0;
	}
}
