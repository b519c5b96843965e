/*
 * Table and column names for the saved-site SQLite table. Sites inherits _ID and _COUNT from
 * BaseColumns, and both classes have private constructors so they are never instantiated.
 */
package com.caldarel.library;

import android.provider.BaseColumns;

public final class SiteTrackerDatabase {

	private SiteTrackerDatabase()
	{
		
	}
	
	
	public static final class Sites implements BaseColumns {

		/** Sites */
		public static final String SITES_TABLE_NAME 		= "table_sites";
		public static final String SITE_NAME				= "site_name";
		public static final String SITE_IP					= "site_ip";
		public static final String SITE_PORT				= "site_port";
		public static final String SITE_USERID				= "site_userid";
		public static final String SITE_USERPASSWORD		= "site_userpassword";
		public static final String SITE_STREAMTYPE			= "site_streamtype";
		public static final String SITE_TYPE				= "site_type";
		
		/**
		 * Raw ORDER BY clause that spells out the SITE_NAME column literally.
		 */
		public static final String DEFAULT_SORT_ORDER = "site_name ASC";

		private Sites() {
		}
	}
}
