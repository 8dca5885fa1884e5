package cz.dallavex.versioning;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An immutable representation of static release version.
 * <p>Classic release version consists of three dot-delimited numeric components
 * {@code major.minor.patch}. Version rules are not afforded; components can be
 * any non-negative integer, that is {@code 0..1234,...}. No leading zeros are allowed.
 * Even if all types of version number (major, minor and patch) have generic {@code Integer}
 * limits, we do not impose any restrictions on their legal range. That means that version
 * number is not encoded by value.
 * <p>The one that follows {@code 0.6.44} is {@code 0.6.45}, not {@code 0.6.100} as you may expect.
 * <p>The version label could be extended by two string tags. The first one, so-called
 * pre-release label, starts with a minus sign and is followed by general, dot-delimited
 * alphanumeric label. You may use versions like {@code 1.0.0-alpha1},
 * {@code 0.7.9-rc4} or {@code 2.0.5-custom.build.20170102}. When in doubt as to which
 * relation label qualifies, keep in mind the ordering for pre-release (implemented by
 * <em>compareTo()</em>). Any pre-release version is less than the version
 * it qualifies. For example {@code 0.7.9-rc4} comes before {@code 0.7.9}. The max number of dot-delimited
 * items is not limited but do keep it a low.
 * <p>The version labels could be further extended by other build label, attached to
 * the label list separated by plus sign.
 * 
 * <h1>Version format</h1>
 * <code>major.minor.patch[-pre-release][+build]</code>
 *
 */
public class SemanticVersion
{
	// ------------------------------------------------------------------------------------------
	// CLASS ATTRIBUTES
	// ------------------------------------------------------------------------------------------
	
	private final static String STR_STABLE_VERSION_FORMAT = "%d.%d.%d";
	/**
	 * Declared as Object, so append(Object) adds their toString() text.
	 */
	private final static Object STR_PRE_RELEASE_SIGN = "-";
	private final static Object STR_BUILD_SIGN = "+";
	
	// ------------------------------------------------------------------------------------------
	// OBJECT ATTRIBUTES
	// ------------------------------------------------------------------------------------------
	
	private int mMajor = 0;
	private int mMinor = 0;
	private int mPatch = 0;
	private String mPreReleaseLabel = null;
	private String mBuildLabel = null;
	
	// ------------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// ------------------------------------------------------------------------------------------

	/**
	 * Creates a version without labels.
	 * @param major version part {@code major}
	 * @param minor version part {@code minor}
	 * @param patch version part {@code patch}
	 */
	public SemanticVersion(int major, int minor, int patch)
	{
		// Labels stay null, as set by initializeVersion. The other constructors store null for an
		// empty label too.
		initializeVersion(major, minor, patch);
	}

	/**
	 * Creates an pre-release version.
	 * @param major version part {@code major}
	 * @param minor version part {@code minor}
	 * @param patch version part {@code patch}
	 * @param release dot-separated alphanumeric labels
	 */
	public SemanticVersion(int major, int minor, int patch, String release)
	{
		initializeVersion(major, minor, patch);
		// - pre-release label (prepend by actual sign)
		mPreReleaseLabel = (release == null || !release.isEmpty() ? release : null);
	}

	/**
	 * Creates an pre-release version.
	 * @param major version part {@code major}
	 * @param minor version part {@code minor}
	 * @param patch version part {@code patch}
	 * @param release dot-separated alphanumeric labels
	 * @param build dot-separated alphanumeric labels
	 */
	public SemanticVersion(int major, int minor, int patch, String release, String build)
	{
		initializeVersion(major, minor, patch);
		// - pre-release label (prepend by actual sign)
		mPreReleaseLabel = (release == null || !release.isEmpty() ? release : null);
		// - build label (prepend by actual sign)
		mBuildLabel = (build == null || !build.isEmpty() ? build : null);
	}
	
	// ------------------------------------------------------------------------------------------
	// ACCESSORS
	// ------------------------------------------------------------------------------------------
	
	/**
	 * Gets version label {@code <major>}.
	 */
	public int getMajor()
	{
		return mMajor;
	}

	/**
	 * Gets version label {@code <minor>}.
	 */
	public int getMinor()
	{
		return mMinor;
	}

	/**
	 * Gets version label {@code <patch>}.
	 */
	public int getPatch()
	{
		return mPatch;
	}

	/**
	 * Gets version label <i>pre-release</i>.
	 */
	public String getPreReleaseLabel()
	{
		return mPreReleaseLabel;
	}

	/**
	 * Gets stable release label of version.
	 * @return stable release version of {@code <major>}.{@code <minor>}.{@code <patch>} part
	 */
	public String getStableReleaseLabel()
	{
		return String.format(Locale.getDefault(), STR_STABLE_VERSION_FORMAT, mMajor, mMinor, mPatch);
	}
	
	/**
	 * Gets version label <i>build</i>.
	 */
	public String getBuildLabel()
	{
		return mBuildLabel;
	}
	
	/**
	 * Checks whether the version is initial development release.
	 * <p>In case of version 1.0.0, do the initial version implies the initial set of
	 * public API and their contract. From now on contracts should be kept on backward
	 * compatibility (as per semantic versioning rules).
	 * 
	 * @return true if it is initial development release
	 */
	public boolean isInitialDevRelease()
	{
		// True for any 0.x.y version, whatever its labels.
		return (mMajor < 1);
	}
	
	/**
	 * Checks whether it is stable release version.
	 * @return true if it is stable release
	 */
	public boolean isStableRelease()
	{
		// build label is ignored
		return (mMajor > 0 && (mPreReleaseLabel == null || mPreReleaseLabel.isEmpty()));
	}
 
	/**
	 * Checks whether it is pre-release version.
	 * @return true if it is pre-release
	 */
	public boolean isPreRelease()
	{
		// An empty label counts as no pre-release, matching toString(), which omits it.
		return (mPreReleaseLabel != null && !mPreReleaseLabel.isEmpty());
	}
	
	// ------------------------------------------------------------------------------------------
	// OBJECT OPERATIONS
	// ------------------------------------------------------------------------------------------
	
	/**
	 * Initializes object variables.
	 * @param major
	 * @param minor
	 * @param patch
	 */
	private void initializeVersion(int major, int minor, int patch)
	{
		// Ensure non-negative values
		this.mMajor = (major < 0 ? 0 : major);
		// Like major, a negative minor or patch becomes 0. For example, (-1, 2, -5) gives 0.2.0.
		this.mMinor = (minor < 0 ? 0 : minor);
		this.mPatch = (patch >=0 ? patch : 0);
		// Assume no labels, as a parsed version without them has
		mPreReleaseLabel = null;
		// Both labels start null; the label constructors overwrite them afterwards.
		mBuildLabel = null;
	}
	
	/**
	 * Parses static string as version label.
	 * @param version dot-delimited {@code major.minor.patch} version number
	 * @return parsed version
	 * @throws SemanticVersionException thrown when unable to interpret as valid version label
	 */
	public static SemanticVersion from(String version) throws SemanticVersionException
	{
		// We need non-null string
		if (version == null)
		{
			throw new SemanticVersionException(SemanticVersionException.MSG_NULL_VERSION_STRING);
		}
		// Validate and interpret incoming version by regular expression
		String regex = "^(0|[1-9][0-9]*)[.](0|[1-9][0-9]*)[.](0|[1-9][0-9]*)([-]([a-zA-Z0-9.]+))?([+]([a-zA-Z0-9.]+))?$";
		// Numeric parts admit no leading zeros, so "01.0.0" fails. Labels allow only letters,
		// digits and dots, and ^ and $ force the whole string to match. For example,
		// "1.0.0-rc.1+b5" gives groups 1 to 3 as 1, 0 and 0, group 5 as "rc.1" and group 7 as
		// "b5". An absent label gives a null group, which stays null.
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(version);
		if (!matcher.find())
		{
			throw new SemanticVersionException(SemanticVersionException.MSG_INVALID_VERSION_STRING);
		}
		// Parse groups
		int major, minor, patch;
		// The regex admits only digits here, so parsing fails only on values beyond int range,
		// such as "3000000000.0.0".
		try
		{
			// - three numeral parts
			major = Integer.parseInt(matcher.group(1));
			minor = Integer.parseInt(matcher.group(2));
			patch = Integer.parseInt(matcher.group(3));
		}
		catch(NumberFormatException ex)
		{
			throw new SemanticVersionException(SemanticVersionException.MSG_INVALID_STABLE_VERSION_STRING);
		}
		// - pre-release label
		String release = matcher.group(5);
		// - build identification label 
		String build = matcher.group(7);
		// Build version
		return new SemanticVersion(major, minor, patch, release, build);
	}

	/**
	 * Formats the semantic version label.
	 */
	@Override
	public String toString()
	{
		// Stable release version label
		StringBuilder builder = new StringBuilder(String.format(STR_STABLE_VERSION_FORMAT, mMajor, mMinor, mPatch));
		// Pre-release label
		if (mPreReleaseLabel != null && !mPreReleaseLabel.isEmpty())
		{
			// Null or empty labels are left out together with their sign. For example, 1.2.3 with
			// build "b5" prints 1.2.3+b5.
			builder.append(STR_PRE_RELEASE_SIGN);
			builder.append(mPreReleaseLabel);
		}
		// Build identification label
		if (mBuildLabel != null && !mBuildLabel.isEmpty())
		{
			builder.append(STR_BUILD_SIGN);
			builder.append(mBuildLabel);
		}
		return builder.toString();
	}
	
	/**
	 * Tests whether this version and target version are equal.
	 * Only {@code major}, {@code minor}, {@code patch} and pre-release labels
	 * are evaluated, the rest is ignored.
	 * 
	 * @param o target version
	 * @return true if versions are equal
	 */
	@Override
	public boolean equals(Object o)
	{
		// Stable release version label is the main part to evaluate
		if (o instanceof SemanticVersion)
		{
			// The build label is ignored. A null pre-release label equals only another null; the
			// constructors store an empty label as null.
			SemanticVersion that = (SemanticVersion)o;
			return ((that.getMajor() == mMajor) &&
					(that.getMinor() == mMinor) &&
					(that.getPatch() == mPatch) &&
					// Pre-release label
					(
						(mPreReleaseLabel == null && that.getPreReleaseLabel() == null) ||
						(mPreReleaseLabel != null && that.getPreReleaseLabel() != null && that.getPreReleaseLabel().equals(mPreReleaseLabel))
					)
			); 
		}
		// Not equal if it is not the same type of objects
		return false;
	}

	/**
	 * Hashes the parts that {@linkplain equals()} evaluates, so the build label is ignored.
	 */
	@Override
	public int hashCode()
	{
		return ((mMajor * 31 + mMinor) * 31 + mPatch) * 31 + (mPreReleaseLabel == null ? 0 : mPreReleaseLabel.hashCode());
	}
	
	/**
	 * Tests whether there is a match of stable version labels.
	 * <p>A stable version of one side is matched with a stable version of the other side
	 * by major, minor and patch components.
	 * <p>The semantics of this functionality is similar to {@linkplain equals()} but
	 * target the stable release version only. This could be helpful to ignore pre-release
	 * version and focus on stable version labels only. In cases where all pre-release phases
	 * are outdated, the versions which differ in stable version label only should be treated
	 * logically the same.
	 * 
	 * @param targetVersion version to which is this version compared
	 * @return true if stable versions are matched
	 */
	public boolean equalsStable(SemanticVersion targetVersion)
	{
		// targetVersion must be non-null. Labels are ignored, so 1.0.0-rc1 matches 1.0.0+b5.
		return (mMajor == targetVersion.getMajor() &&
				mMinor == targetVersion.getMinor() &&
				mPatch == targetVersion.getPatch());
	}
	
	/**
	 * Implements basic comparison.
	 * @param version target version to which is this version compared
	 * @return negative, zero or positive integer as this version is less, equal or greater then specified version
	 */
	public int compareTo(SemanticVersion version)
	{
		// Compare numeric variables left to right
		int comparison = mMajor - version.mMajor;
		// Differences are returned as they are, not just their sign. For example, 3.0.0 against
		// 1.0.0 gives 2.
		if (comparison == 0)
		{
			comparison = mMinor - version.mMinor;
			if (comparison == 0)
			{
				comparison = mPatch - version.mPatch;
				// - only if the rest of components are the same the pre-release version could be evaluated
				// - remember, when ending a pre-release status, the release version is thought to be higher
				if (comparison == 0)
				{
					// Labels are reached only when all numeric parts are equal. There, a version
					// without a pre-release label ranks higher, so 1.0.0-rc1 < 1.0.0.
					comparison = comparePreReleaseTo(version);
				}
			}
		}
		return comparison;
	}
	
	/**
	 * Compares pre-release versions of two versions.
	 * @param version target version to which is this version compared
	 * @return negative, zero or positive integer as this pre-release version is less, equal or
	 * 		   greater then specified version
	 */
	public int comparePreReleaseTo(SemanticVersion version)
	{
		// Initial null versions are equal
		if (mPreReleaseLabel == null && version.mPreReleaseLabel == null)
		{
			return 0;
		}
		else if (mPreReleaseLabel == null && version.mPreReleaseLabel != null)
		{
			// - null pre-release version is greater then version with pre-release
			return 1;
		}
		else if (mPreReleaseLabel != null && version.mPreReleaseLabel == null)
		{
			// - version with pre-release is less then version with null pre-release
			return -1;
		}
		// Here we have two nulls excluded so we have to compare the actual versions
		String[] thisRelease = this.mPreReleaseLabel.split("[.]");
		// Split on dots, so "rc.1" gives ["rc", "1"].
		String[] thatRelease = version.mPreReleaseLabel.split("[.]");
		// Comparison of two releases:
		//		1.0.0-0.3.7		<		1.0.0-1			<		1.0.0-a
		// - pre-release labels are compared from left to right
		int componentsQuantity = (thisRelease.length < thatRelease.length ? thisRelease.length : thatRelease.length); 
		// Only the common prefix is walked, and the first differing pair decides. If the prefix is
		// equal, more components rank higher, so "alpha" < "alpha.1".
		for (int index = 0; index < componentsQuantity; index++)
		{
			// Components equality does not affect the value of comparison but its type
			// does. We try to result in 0 by checking each pair for equality.
			if (thisRelease[index].equals(thatRelease[index]))
			{
				// Equal components leave the result open and move on to the next pair.
				continue;
			}
			// Components are not equal so we try to compare as (alpha)numbers:
			// Pre-release components in numeric format are less than
			// alphanumeric ones.
			// - interpret this module component as number
			boolean thisNumericComponent = false;
			// A component counts as numeric when Integer.valueOf accepts it. Numeric pairs compare
			// by value ("2" < "10"), text pairs compare as strings, and a numeric component ranks
			// below text ("1" < "a").
			int thisNumericComponentInt = 0;
			try
			{
				// Parse integer contained within string
				thisNumericComponentInt = Integer.valueOf(thisRelease[index]);
				thisNumericComponent = true;
			}
			catch(NumberFormatException ex) {}
			// - interpret target module component as number
			boolean thatNumericComponent = false;
			int thatNumericComponentInt = 0;
			try
			{
				// Parse integer contained within string
				thatNumericComponentInt = Integer.valueOf(thatRelease[index]);
				thatNumericComponent = true;
			}
			catch(NumberFormatException ex) {}
			// - both components could be interpreted in numerical format
			if (thisNumericComponent && thatNumericComponent)
			{
				// Compare as natural numbers
				return (thisNumericComponentInt - thatNumericComponentInt);
			}
			// - both components are in alphanumeric format
			else if (thisNumericComponent == false && thatNumericComponent == false)
			{
				// Compare as strings
				return thisRelease[index].compareTo(thatRelease[index]);
			}
			// - the component is in numeric format while compared one is not
			return (thisNumericComponent ? -1 : 1);
		}
		// If two versions are equal at least to the length of shorter version, the extra quantity
		// of components make the longer one greater than the other. Only if they have the same amount
		// of components they are equal.
		// - compare the difference in quantity of components
		return (thisRelease.length - thatRelease.length);
	}
	
	/**
	 * Tests for version compatibility.
	 * @param targetVersion potentially compatible version opposed to this one
	 * @return true if target version is compatible with this version
	 */
	public boolean isCompatibleWith(SemanticVersion targetVersion)
	{
		// Here check only major/minor components as they are economically sufficient
		// while a new build version is not expected so often to remind doing a complete
		// compatibility check.
		return
				// stable versions belong to the same major version
				mMajor == targetVersion.getMajor() &&
				// the rest of information is good only for the same-or-newer minor version
				mMinor <= targetVersion.getMinor();
	}

	/**
	 * Tests for same or following version label.
	 * @param targetVersion target version to compare with
	 * @return true if this version is at least as version number as target version.
	 */
	public boolean atLeast(SemanticVersion targetVersion)
	{
		// Compare components from left to right
		if (mMajor == targetVersion.getMajor())
		{
			// Labels are ignored, so 1.2.3-rc1 is at least 1.2.3. For example, 1.3.0 is at least
			// 1.2.9, but 1.2.2 is not at least 1.2.3.
			if (mMinor == targetVersion.getMinor())
			{
				return (mPatch >= targetVersion.getPatch());
			}
			return (mMinor > targetVersion.getMinor());
		}
		return (mMajor > targetVersion.getMajor());
	}

}
