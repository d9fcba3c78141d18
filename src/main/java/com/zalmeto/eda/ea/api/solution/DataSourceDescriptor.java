package com.zalmeto.eda.ea.api.solution;

/**
 * getStage returns text, not a Stage. To compare it with the constants, convert it, e.g. with
 * Stage.valueOf, which throws IllegalArgumentException on unknown or differently cased names.
 */
public interface DataSourceDescriptor {

	/**
	 * Enum representing what stages a segment finishes loading at.
	 * Stages are processed in order, lowest to highest, and for each stage the specific segments that require loading 
	 * are loaded before the stage is invoked
	 */
	public enum Stage {
		/**
		 * Segments that are loaded at datasource stage which includes segments from WCF databases and those called directly from the API
		 */
		DATASOURCE(0), 
		/**
		 * Normalised segments are Composite/List segments and loaded at normalise stage for PreInvoke processes.
		 * Normalised segments also include segments from WCF databases and those called directly from the API 
		 */
		NORMALISED(1), 
		/**
		 * Segments are loaded at Aggregate stage for PostInvoke processes.
		 * Aggregated segments are in line with Multi-Column segments from SRS.
		 * Non Aggregated segments that need to be available for PostInvoke processes are
		 * loaded at the NORMALISED stage
		 */
		AGGREGATE(2), 
		/**
		 * Segments are loaded at Post Aggregate stage for PostInvoke processes.
		 * These segments are unique for PostInvoke and do not map directly to any SRS defined segments.
		 * Non Post Aggregated segments that need to be available for PostInvoke processes are
		 * loaded at the NORMALISED/AGGREGATE stage.
		 */
		POST_AGGREGATE(3),
		/**
		 * Deprecated stage; this stage should not be used.
		 */
		@Deprecated
		ENRICHED(4);

		/**
		 * Codes run 0 to 4 in declaration order, so they match ordinal(). Adding a stage means
		 * renumbering the later ones so lowest-to-highest processing still holds.
		 */
		private int code;

		// constructor
		private Stage(int code) {
			this.code = code;
		}

		// Return the Seq Number for the Stage
		public int getCode() {
			// Order stages by this code rather than by declaration position, so moving a constant
			// does not change processing order.
			return code;
		}
	}

	/**
	 * Return the stage at which the Data Source is required
	 * 
	 * @return stage
	 */
	public String getStage();

	/**
	 * Return the logical name of the Data Source
	 * 
	 * @return
	 */
	public String getLogicalDataSourceName();

	/**
	 * Return the group that the Data Source belongs to
	 * 
	 * @return
	 */
	public String getDataSourceGroup();

	/**
	 * Return the applicant tag that the Data Source belongs to
	 * 
	 * @return
	 */
	public String getApplicantTag();

	/**
	 * Return the hedId that the data source belongs to
	 * 
	 * @return
	 */
	public String getHedId();

	/**
	 * Return the hedName that the data source belongs to
	 * 
	 * @return
	 */
	public String getHedName();

	/**
	 * Return the GenericDataSourceIndex that is referenced by this
	 * DataSourceDescriptor
	 * Should be ignored if getLogicalDataSourceName() is not null
	 * 
	 * @return the GenericDataSourceIndex within the IRuntimeDataSourceDefinition
	 *         array
	 */
	public Integer getGenericDataSourceIndex();

}
