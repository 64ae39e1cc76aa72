package dalvovo.monitoring.model;

/**
 * ClassName : FileFormat.java <br/>
 *
 */
public enum FileFormat {
	/**
	 * Lookup by name is case-sensitive and must match these spellings exactly. Reordering changes
	 * ordinals.
	 */
	Other, YYYYMM, YYYYMMWEEK, YYYYMMDD
}
