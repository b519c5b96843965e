/*
 * An Android screen that creates or edits one row of the table_sites table: a site name, IP, port,
 * user ID and password, plus a spinner whose position is turned into a DeviceType code. How
 * positions map to codes depends on mOEM, so the same mapping appears in onCreate, in both save
 * paths and in the UPnP pick handler. Saving checks that the name and IP are filled and the name
 * is unique, writes inside a transaction, then finishes the activity. A UPnP search runs a control
 * point on a background thread and posts discovered devices to a UI-thread Handler, which filters
 * them into a list dialog. Picking a device fills the form and stops the search.
 */
package com.caldarel.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;

public class SiteTrackEntry extends Activity {
	/**
	 * When true, onCreate loads the row whose _id is mID and saving updates that row; when false,
	 * saving inserts a new row.
	 */
	protected boolean			mEditMode	= false;
	/**
	 * Replaced in onCreate by the "ID" extra, which is -1 when the caller leaves it out.
	 */
	protected Long				mID			= (long) 0;
	/**
	 * Chooses the spinner mapping and the UPnP name filter; a missing "OEM" extra gives -1, which
	 * takes every else branch.
	 */
	protected long				mOEM;
	/**
	 * Spinner entries supplied by the caller; their order must match the position-to-type switches
	 * below, or saved types will not match what the user picked.
	 */
	protected ArrayList<String>	mModelNameList;

	/**
	 * Item IDs for the two options-menu entries handled in onOptionsItemSelected.
	 */
	final int					IDM_SAVE	= Menu.FIRST;
	final int					IDM_CLOSE	= Menu.FIRST + 1;

	/**
	 * Helper and writable database are opened in onCreate and closed in onDestroy; both save paths
	 * and the name check use mDB.
	 */
	protected SiteTrackerDatabaseHelper	mDatabase	= null;
	protected Cursor					mCursor		= null;
	protected SQLiteDatabase			mDB			= null;

	/**
	 * Set once in onCreate and used only to choose between the two layouts.
	 */
	private boolean pathfinder;
	@Override
	protected void onDestroy( ) {

		// stop() only raises a flag, so the search thread leaves its 100 ms sleep loop on its own
		// and stops its control point afterwards.
		super.onDestroy( );
		// A search still running ends with the screen.
		if (mUpnpThread != null) mUpnpSearchRunnable.stop( );
		// The database is closed before its helper; any cursor from startManagingCursor is tied to
		// the activity lifecycle.
		if (mDB != null) mDB.close( );
		if (mDatabase != null) mDatabase.close( );

	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		// Both layouts must define every view ID this class looks up, because the rest of the code
		// does not check which layout was chosen.
		pathfinder = PlayViewActivity.isPathfinder( );
		if (pathfinder)
		setContentView( R.layout.siteentry_url );
		else
		setContentView( R.layout.siteentry );

		Intent intent = getIntent( );
		mID = intent.getLongExtra( "ID", -1 );
		mOEM = intent.getLongExtra( "OEM", -1 );
		// This cast is unchecked, so the caller must put an ArrayList of Strings under this key
		// for the adapter below.
		mModelNameList = (ArrayList<String>) intent.getSerializableExtra( "MODELNAMELIST" );
		mEditMode = getIntent( ).getBooleanExtra( "EditMode", false );

		mDatabase = new SiteTrackerDatabaseHelper( getApplicationContext( ) );
		// One writable handle is used both to read the row in edit mode and to write on save.
		mDB = mDatabase.getWritableDatabase( );

		// The on-screen menu button goes straight to the Yes/No/Cancel save dialog instead of the
		// options menu.
		ImageButton MenuButton=(ImageButton)findViewById(R.id.menuButton);
		MenuButton.setOnClickListener( new View.OnClickListener( ) {
			@Override
			public void onClick( View v) {
				openDialogSaveSite(); }
			});

		final Spinner siteType  = (Spinner) findViewById( R.id.SpinnerSiteType );
		ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, android.R.layout.simple_spinner_item, mModelNameList );
		adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		siteType.setAdapter( adapter );
		siteType.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener( ) {
			@Override
			public void onItemSelected( AdapterView< ? > arg0, final View view, int arg2, long arg3 ) {
				final Spinner siteType = (Spinner) findViewById( R.id.SpinnerSiteType ); 
			    switch (siteType.getSelectedItemPosition( )) { 
				}
			}	

			@Override
			public void onNothingSelected( AdapterView< ? > arg0 ) {
			}
		} );

		// editmode
		if (mEditMode) {
			final EditText siteName = (EditText) findViewById( R.id.EditTextSiteName );
			final EditText siteIP = (EditText) findViewById( R.id.EditTextSiteIP );
			final EditText sitePort = (EditText) findViewById( R.id.EditTextSitePort );
			final EditText siteUserID = (EditText) findViewById( R.id.EditTextSiteUserID );
			final EditText siteUserPassword = (EditText) findViewById( R.id.EditTextSiteUserPassword );
			
			// For mOEM 2 the IP field keeps the hint from the layout; for every other value an
			// IP-style hint is shown.
			if (mOEM == 2)
				;// 기본
			else 
				siteIP.setHint("IP Address(Ex:192.168.0.xxx)");

			// Length caps: 128 characters for the text fields and 10 for the port.
			siteName.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 128 ) } );
			siteIP.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 128 ) } );
			siteUserID.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 128 ) } );
			siteUserPassword.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 128 ) } );
			sitePort.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 10 ) } );

			// Row lookup by _id; with mID at -1 no row matches, and the form stays empty with the
			// spinner at its default.
			Cursor c = mDB.query( "table_sites", null, "_id=?", new String[] { mID.toString( ) }, null, null, null );
			startManagingCursor( c );
			c.moveToFirst( );
			// An empty cursor skips all field filling, so the edit screen simply shows blank
			// fields.
			if (!c.isAfterLast( )) {

				// For mOEM 2 or 15 the spinner has nine positions in a fixed order, one per type;
				// for example a stored NVR selects position 6, and a type not listed leaves the
				// selection unchanged.
				if ((mOEM == 2)||(mOEM == 15)) {
					// 기본
					switch (c.getInt( c.getColumnIndex( "site_type" ) )) {
						case DeviceType.DEVICETYPE_EVS:
							siteType.setSelection( 0 );
							break;

						case DeviceType.DEVICETYPE_AVS:
							siteType.setSelection( 1 );
							break;

						case DeviceType.DEVICETYPE_CVS:
							siteType.setSelection( 2 );
							break;

						case DeviceType.DEVICETYPE_PVS:
							siteType.setSelection( 3 );
							break;

						case DeviceType.DEVICETYPE_QVS:
							siteType.setSelection( 4 );
							break;

						case DeviceType.DEVICETYPE_WIN4NET:
							siteType.setSelection( 5 );
							break;

						case DeviceType.DEVICETYPE_NVR:
							siteType.setSelection( 6 );
							break;

						case DeviceType.DEVICETYPE_SVS:
							siteType.setSelection( 7 );
							break;

						case DeviceType.DEVICETYPE_HDS:
							siteType.setSelection( 8 );
							break;	
					}
				}
				else if ((mOEM == 26)||(mOEM == 29)||(mOEM == 31)) {
					switch (c.getInt( c.getColumnIndex( "site_type" ) )) {
						case DeviceType.DEVICETYPE_AVS:
						case DeviceType.DEVICETYPE_CVS:
						case DeviceType.DEVICETYPE_PVS:
						case DeviceType.DEVICETYPE_QVS:
						case DeviceType.DEVICETYPE_NVR:
						case DeviceType.DEVICETYPE_SVS:
						case DeviceType.DEVICETYPE_HDS:
							siteType.setSelection( 0 );
							break;
					}
				}
				else {
					// Here the mapping is many-to-one: AVS and CVS share position 1, and PVS and
					// QVS share 2. Saving writes 1 back as AVS and 2 as PVS, so an edited CVS row
					// is stored as AVS.
					switch (c.getInt( c.getColumnIndex( "site_type" ) )) {
						case DeviceType.DEVICETYPE_EVS:
							siteType.setSelection( 0 );
							break;

						case DeviceType.DEVICETYPE_AVS:
						case DeviceType.DEVICETYPE_CVS:
							siteType.setSelection( 1 );
							break;

						case DeviceType.DEVICETYPE_PVS:
						case DeviceType.DEVICETYPE_QVS:
							siteType.setSelection( 2 );
							break;

						case DeviceType.DEVICETYPE_NVR:
							siteType.setSelection( 3 );
							break;

						case DeviceType.DEVICETYPE_HDS:
							siteType.setSelection( 4 );
							break;
					}
				}

				//siteName의 기본값
				siteName.setText( c.getString( c.getColumnIndex( "site_name" ) ) );
				
				// Each field takes its text straight from the column with the same suffix; the
				// save code writes to the same column names.
				siteIP.setText( c.getString( c.getColumnIndex( "site_ip" ) ) );
				sitePort.setText( c.getString( c.getColumnIndex( "site_port" ) ) );
				siteUserID.setText( c.getString( c.getColumnIndex( "site_userid" ) ) );
				siteUserPassword.setText( c.getString( c.getColumnIndex( "site_userpassword" ) ) );
			}
			
		}
		else {
			if (mOEM == 2) {
			}

			// New entries start at position 0 when the spinner has a single entry, and otherwise
			// at position 1, which both save mappings turn into AVS.
			if ((mOEM == 26)||(mOEM == 29)||(mOEM == 31)) siteType.setSelection( 0 );
			else siteType.setSelection( 1 );
		}
	}

	// Report at most a large screen while the options menu opens
	@Override
	public void openOptionsMenu( ) {

		Configuration config = getResources( ).getConfiguration( );
		// Only screens whose size bits are above large take this branch; smaller ones open the
		// menu unchanged.
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
			int originalScreenLayout = config.screenLayout;
			// This changes the shared Configuration object in place, which also clears every other
			// screenLayout bit while super runs; the saved value is written back right after.
			config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
			super.openOptionsMenu( );
			config.screenLayout = originalScreenLayout;
		}
		else {
			super.openOptionsMenu( );
		}
	}
	
	/**
	 * Yes runs the full validate-and-save path, No leaves without saving, and Cancel only closes
	 * this dialog so the user can keep editing.
	 */
	public void openDialogSaveSite() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Save Device...");
		alertDialog.setMessage("Do you want to save this device?");
		alertDialog.setIcon(R.drawable.icon_save_nor);
		
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onSaveSiteYes();
				}
		});
		
		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onSaveSiteNo();
				}
		});
		
		alertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				;
				}
		});
		alertDialog.show();	
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {

		// The third argument sets the order, so Save is listed before Close.
		menu.add( 0, IDM_SAVE, 1, getString( R.string.MENUITEM_SAVE ) ).setIcon(R.drawable.icon_save_nor);
		menu.add( 0, IDM_CLOSE, 2, getString( R.string.MENUITEM_CLOSE ) ).setIcon(R.drawable.icon_cancel_nor);
		return true;
	}

	//계단 후퇴 -> 저장 X
	public boolean onSaveSiteNo() {
		// Any edits on screen are dropped; nothing is written to the database.
		finish( );
		return true;
	}
	
	//저장
	public boolean onSaveSiteYes() {
		// Returns true only after a row was written and finish() was called; on a validation error
		// it shows a message, returns false and the screen stays open.
		boolean ret = false;
			final Spinner siteType  = (Spinner) findViewById( R.id.SpinnerSiteType );
			final EditText siteName = (EditText) findViewById( R.id.EditTextSiteName );
			final EditText siteIP = (EditText) findViewById( R.id.EditTextSiteIP );
			final EditText sitePort = (EditText) findViewById( R.id.EditTextSitePort );
			final EditText siteUserID = (EditText) findViewById( R.id.EditTextSiteUserID );
			final EditText siteUserPassword = (EditText) findViewById( R.id.EditTextSiteUserPassword );
			// The empty-field check comes first, so a blank name is reported as empty rather than
			// being passed to the duplicate-name query.
			if (!CheckField( )) {
				new AlertDialog.Builder( SiteTrackEntry.this ).setMessage( getString( R.string.ERR_IMPORTANTFIELDEMPTY ) ).setPositiveButton( "OK",
						new DialogInterface.OnClickListener( ) {
							@Override
							public void onClick( DialogInterface dialog, int which ) {

								// do nothing
							}
						} ).show( );
			}
			else if (!CheckName( )) {
				new AlertDialog.Builder( SiteTrackEntry.this ).setMessage( getString( R.string.ERR_ALREADYUSENAME ) ).setPositiveButton( "OK",
						new DialogInterface.OnClickListener( ) {
							@Override
							public void onClick( DialogInterface dialog, int which ) {

								// do nothing
							}
						} ).show( );
			}
			else {
				// endTransaction in finally commits only if setTransactionSuccessful was reached;
				// an exception anywhere in the try rolls the write back.
				mDB.beginTransaction( );
				try {
					// The field is rewritten before the values are read, so an empty port is
					// stored as "0".
					if (sitePort.getText( ).toString( ).length( ) == 0) sitePort.setText( "0" );

					// 사이트 정보 저장
					ContentValues siteRecordToAdd = new ContentValues( );
					// These switches are the inverse of the ones in onCreate for the same mOEM
					// values; keep the two in step when the spinner list changes.
					if ((mOEM == 2)||(mOEM == 15)) {
						// 기본
						switch (siteType.getSelectedItemPosition( )) {
							case 0:
								siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_EVS );
								break;

							case 1:
								siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_AVS );
								break;

							case 2:
								siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_CVS );
								break;

							case 3:
								siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_PVS );
								break;

							case 4:
								siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_QVS );
								break;

							case 5:
								siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_WIN4NET );
								break;

							case 6:
								siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_NVR );
								break;

							case 7:
								siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_SVS );
								break;

							case 8:
								siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_HDS );
								break;	
						}
					}
					else if (mOEM == 26) {
						switch (siteType.getSelectedItemPosition( )) {
							case 0:
								siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_NVR );
								break;
						}
					}
					else if ((mOEM == 29)||(mOEM == 31)) {
						switch (siteType.getSelectedItemPosition( )) {
							case 0:
								siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_SVS );
								break;
						}
					}
					else {
						switch (siteType.getSelectedItemPosition( )) {
							case 0:
								siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_EVS );
								break;

							case 1:
								siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_AVS );
								break;

							case 2:
								siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_PVS );
								break;

							case 3:
								siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_NVR );
								break;

							case 4:
								siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_HDS );
								break;
						}
					}
					// All values, the port included, are stored as text taken straight from the
					// fields, untrimmed.
					siteRecordToAdd.put( "site_name", siteName.getText( ).toString( ) );
					siteRecordToAdd.put( "site_ip", siteIP.getText( ).toString( ) );
					siteRecordToAdd.put( "site_port", sitePort.getText( ).toString( ) );
					siteRecordToAdd.put( "site_userid", siteUserID.getText( ).toString( ) );
					siteRecordToAdd.put( "site_userpassword", siteUserPassword.getText( ).toString( ) );

					// An edit updates the one row matching mID; a new entry inserts and never
					// reuses an existing _id.
					if (mEditMode) {
						mDB.update( "table_sites", siteRecordToAdd, "_id=?", new String[] { mID.toString( ) } );
					}
					else {
						mDB.insert( "table_sites", null, siteRecordToAdd );
					}

					mDB.setTransactionSuccessful( );
				}
				finally {
					mDB.endTransaction( );
				}

				// The fields are cleared just before finish(), after the transaction has ended.
				siteName.setText( null );
				siteIP.setText( null );
				sitePort.setText( null );
				siteUserID.setText( null );
				siteUserPassword.setText( null );
				finish( );

				ret = true;
			}
		
		return ret;
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {

		boolean ret = false;
		// IDM_SAVE runs the same validation and write as onSaveSiteYes. Validation failures return
		// false at once without calling super; a successful save and IDM_CLOSE both fall through
		// to super below.
		switch (item.getItemId( )) {
			case IDM_SAVE:
			{
				final Spinner siteType  = (Spinner) findViewById( R.id.SpinnerSiteType );
				final EditText siteName = (EditText) findViewById( R.id.EditTextSiteName );
				final EditText siteIP = (EditText) findViewById( R.id.EditTextSiteIP );
				final EditText sitePort = (EditText) findViewById( R.id.EditTextSitePort );
				final EditText siteUserID = (EditText) findViewById( R.id.EditTextSiteUserID );
				final EditText siteUserPassword = (EditText) findViewById( R.id.EditTextSiteUserPassword );

				if (!CheckField( )) {
					new AlertDialog.Builder( SiteTrackEntry.this ).setMessage( getString( R.string.ERR_IMPORTANTFIELDEMPTY ) ).setPositiveButton( "OK",
							new DialogInterface.OnClickListener( ) {
								@Override
								public void onClick( DialogInterface dialog, int which ) {

									// do nothing
								}
							} ).show( );
					// Returning here keeps the screen open with the error dialog over it.
					return ret;
				}
				else if (!CheckName( )) {
					new AlertDialog.Builder( SiteTrackEntry.this ).setMessage( getString( R.string.ERR_ALREADYUSENAME ) ).setPositiveButton( "OK",
							new DialogInterface.OnClickListener( ) {
								@Override
								public void onClick( DialogInterface dialog, int which ) {

									// do nothing
								}
							} ).show( );
					return ret;
				}
				else {

					mDB.beginTransaction( );
					try {
						if (sitePort.getText( ).toString( ).length( ) == 0) sitePort.setText( "0" );

						// 사이트 정보 저장
						ContentValues siteRecordToAdd = new ContentValues( );
						if ((mOEM == 2)||(mOEM == 15)) {
							// 기본
							switch (siteType.getSelectedItemPosition( )) {
								case 0:
									siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_EVS );
									break;

								case 1:
									siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_AVS );
									break;

								case 2:
									siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_CVS );
									break;

								case 3:
									siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_PVS );
									break;

								case 4:
									siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_QVS );
									break;

								case 5:
									siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_WIN4NET );
									break;

								case 6:
									siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_NVR );
									break;

								case 7:
									siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_SVS );
									break;

								case 8:
									siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_HDS );
									break;	
							}
						}
						else if (mOEM == 26) {
							switch (siteType.getSelectedItemPosition( )) {
								case 0:
									siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_NVR );
									break;
							}
						}
						else if ((mOEM == 29)||(mOEM == 31)) {
							switch (siteType.getSelectedItemPosition( )) {
								case 0:
									siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_SVS );
									break;
							}
						}
						else {
							switch (siteType.getSelectedItemPosition( )) {
								case 0:
									siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_EVS );
									break;

								case 1:
									siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_AVS );
									break;

								case 2:
									siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_PVS );
									break;

								case 3:
									siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_NVR );
									break;

								case 4:
									siteRecordToAdd.put( "site_type", DeviceType.DEVICETYPE_HDS );
									break;
							}
						}
						siteRecordToAdd.put( "site_name", siteName.getText( ).toString( ) );
						siteRecordToAdd.put( "site_ip", siteIP.getText( ).toString( ) );
						siteRecordToAdd.put( "site_port", sitePort.getText( ).toString( ) );
						siteRecordToAdd.put( "site_userid", siteUserID.getText( ).toString( ) );
						siteRecordToAdd.put( "site_userpassword", siteUserPassword.getText( ).toString( ) );

						if (mEditMode) {
							mDB.update( "table_sites", siteRecordToAdd, "_id=?", new String[] { mID.toString( ) } );
						}
						else {
							mDB.insert( "table_sites", null, siteRecordToAdd );
						}

						mDB.setTransactionSuccessful( );
					}
					finally {
						mDB.endTransaction( );
					}

					siteName.setText( null );
					siteIP.setText( null );
					sitePort.setText( null );
					siteUserID.setText( null );
					siteUserPassword.setText( null );
					finish( );
				}
			}
				break;

			case IDM_CLOSE:
			{
				// Close leaves without saving, like No in the save dialog.
				finish( );
			}
				break;
		}

		// The value returned is whatever super reports, not whether the save succeeded.
		ret = super.onOptionsItemSelected( item );
		return ret;
	}

	/**
	 * True only if the name and the IP both contain a non-space character after trimming; for
	 * example a name of "   " fails. A missing view gives a NullPointerException, which is treated
	 * as failure.
	 */
	protected boolean CheckField( ) {
		boolean ret = false;
		try {
			final EditText siteName = (EditText) findViewById( R.id.EditTextSiteName );
			final EditText siteIP = (EditText) findViewById( R.id.EditTextSiteIP );

			if (siteName.getText( ).toString( ).trim( ).length( ) != 0 && siteIP.getText( ).toString( ).trim( ).length( ) != 0) {

				ret = true;
			}
		}
		catch (NullPointerException e) {
		}

		return ret;
	}

	/**
	 * True when no other row has exactly this name. In edit mode the row's own _id is excluded, so
	 * saving without renaming passes. The name is compared untrimmed, so "Cam " and "Cam" count as
	 * different.
	 */
	protected boolean CheckName( ) {
		boolean ret = false;
		try {
			Cursor c;
			final EditText siteName = (EditText) findViewById( R.id.EditTextSiteName );
			String compareName = siteName.getText( ).toString( );
			if (mEditMode) c = mDB.query( "table_sites", null, "site_name=? and _id!=?", new String[] { compareName, mID.toString( ) }, null, null, null, null );
			else c = mDB.query( "table_sites", null, "site_name=?", new String[] { compareName }, null, null, null, null );
			startManagingCursor( c );
			c.moveToFirst( );
			// After moveToFirst, isAfterLast is true only for an empty result, which means no
			// clash.
			ret = c.isAfterLast( );
		}
		catch (NullPointerException e) {
		}

		return ret;
	}

// UPnP
	
	AlertDialog.Builder mUpnpAlert;
	/**
	 * mUpnpDialog is set when the dialog is shown, and the adapter's getView uses it to update the
	 * title.
	 */
	AlertDialog mUpnpDialog;
	ArrayAdapter<UpnpUnit> mListAdapter;
	/**
	 * Created in OnUpnpSearch on the calling thread; both UPnP runnables post to it so adapter
	 * changes happen on that thread.
	 */
	Handler mHandler;
	Thread mUpnpThread;
	/**
	 * A single shared instance with no device set, so it always takes the list branch of run().
	 */
	UpnpAddRunnable mRunnable = new UpnpAddRunnable();
	UpnpSearchRunnable mUpnpSearchRunnable = new UpnpSearchRunnable();

	// 모델 번호에서 OEM 값을 읽음, 형식이 맞지 않으면 null
	private static Integer parseDeviceOEM( String modelNumber ) {
		if (modelNumber == null) return null;
		int firstIndex = modelNumber.indexOf(".");
		if (firstIndex < 1) return null;
		int secondIndex = modelNumber.indexOf(".", firstIndex + 1);
		if (secondIndex < 0) return null;
		try {
			// Only checked for being numeric; the parsed value is discarded.
			Integer.parseInt(modelNumber.substring(firstIndex - 1, firstIndex));
			return Integer.valueOf(Integer.parseInt(modelNumber.substring(firstIndex + 1, secondIndex)));
		}
		catch (NumberFormatException e) {
			return null;
		}
	}
	
	/**
	 * Filters UPnP devices into mListAdapter. It is posted through mHandler, which OnUpnpSearch
	 * creates on the UI thread, so the adapter is only changed on that thread. deviceAdded posts
	 * a new instance for each device; searchUpnp posts the shared mRunnable with a device list.
	 */
	public class UpnpAddRunnable implements Runnable {
		/**
		 * Set on per-device instances by deviceAdded; when it stays null, run() reads
		 * mHandlerDeviceList instead.
		 */
		public Device mHandlerDevice = null;
		public DeviceList mHandlerDeviceList = null;
		
		public UpnpAddRunnable() {
		}
		
		public Device getHandlerDevice() {
			return mHandlerDevice;
		}
		
		public void setHandlerDevice(Device d) {
			mHandlerDevice = d;
		}
		
		public void setHandlerDeviceList(DeviceList l) {
			mHandlerDeviceList = l;
		}
		
		@Override
		public void run() {
			
			// An instance with a device takes this single-device branch; mRunnable, which never
			// gets a device, takes the list branch.
			if(mHandlerDevice != null) {
				Device dev = mHandlerDevice;
				// The upper-cased name is used only for the fragment checks, so those are
				// case-insensitive; the duplicate check below uses the name as reported.
				String devFriendlyName = dev.getFriendlyName().toUpperCase();
				String devType = dev.getDeviceType();
				int devOEM = 0;
				
				if (dev != null) {
					// Only the two device-type URNs compared here can reach the list; any other
					// device is ignored.
					if (devType.compareTo("urn:schemas-upnp-org:device:dvrdevice:1") == 0
							|| devType.compareTo("urn:schemas-upnp-org:device:tvdevice:1") == 0)
					{
						// DWC 장비는 발견되지 않도록 함
						if (devFriendlyName.contains( "DWC" )) return;

						Integer modelOEM = parseDeviceOEM(dev.getModelNumber());
						if (modelOEM == null) return;
						devOEM = modelOEM;

						// With mOEM 254 the OEM comparison is skipped, and the name filter then
						// uses the final else branch. Only mOEM 2 compares the parsed OEM; mOEM
						// 15, for example, accepts any parsed value and relies on the name filter
						// alone.
						if (mOEM == 254L) Log.i("UPNP Search", "All OEM.");
						else if ((mOEM != devOEM) && (mOEM == 2)) {	// OEM2인데 딜리버된 장비가 아닌가
		
							// VMAX 장비들을 검색되도록 한다.
							if (devFriendlyName.contains( "VMAX" )) ;
							else {
								Log.i("UPNP Search", "OEM is different.");
								return;
							}
						}
						
						//두번째로 OEM is different를 거친 연 후 ...
						if (mOEM == 2||mOEM == 15) {
							// VMAX, DW, MARLARM 장비들을 검색되도록 한다.
							if (devFriendlyName.contains( "VMAX" )) ;
							else if (devFriendlyName.contains( "DW" )) ;
							else if (devFriendlyName.contains( "MARLARM" )) ;
							else return;
						}
						else if (mOEM == 29) {
							if (devFriendlyName.contains( "BAYALARM" )) ;
							else return;
						}
						else if (mOEM == 31) {
							if (devFriendlyName.contains( "HAWK" )) ;
							else return;
						}
						else {
							// 그 외 OEM에서는 DW, VMAX, MARLARM, BAYALARM, HAWK 장비들을 제외한다.
							if (devFriendlyName.contains( "DW" )) return;
							else if (devFriendlyName.contains( "VMAX" )) return;
							else if (devFriendlyName.contains( "MARLARM" )) return;
							else if (devFriendlyName.contains( "BAYALARM" )) return;
							else if (devFriendlyName.contains( "HAWK" )) return;
						}
						
						// A device is skipped if the adapter already holds an entry with the same
						// friendly name, which also stops repeated announcements from one device
						// adding rows.
						boolean bAdd = true;
						int nAdapterSize = mListAdapter.getCount();
						for(int i=0; i < nAdapterSize; i++) {
							UpnpUnit unit = mListAdapter.getItem(i);
							if(unit.getFriendlyName().equals(dev.getFriendlyName())) {
								bAdd = false;
								break;
							}
						}
						if(bAdd) {
							// The unit is built from the activity's mOEM, not from the OEM parsed
							// from the model number.
							UpnpUnit unit = new UpnpUnit(mOEM, mHandlerDevice);
							mListAdapter.add(unit);
						}
					}
				}
			} else {
				// Applies the same filter, in the same order, to every device in the list, with
				// continue in place of return.
				int nAdapterSize = mListAdapter.getCount();
				int nDeviceSize = mHandlerDeviceList.size();
				Device dev;
				String devFriendlyName;
				String devType;
				int devOEM;
				
				for(int j = 0; j < nDeviceSize; j++) {
					dev = mHandlerDeviceList.getDevice(j);
					devFriendlyName = dev.getFriendlyName().toUpperCase();
					devType = dev.getDeviceType();
					devOEM = 0;
					if (dev != null) {
						if (devType.compareTo("urn:schemas-upnp-org:device:dvrdevice:1") == 0
								|| devType.compareTo("urn:schemas-upnp-org:device:tvdevice:1") == 0)
						{
							// DWC 장비는 발견되지 않도록 함
							if (devFriendlyName.contains( "DWC" )) continue;
							
							Integer modelOEM = parseDeviceOEM(dev.getModelNumber());
							if (modelOEM == null) continue;
							devOEM = modelOEM;
							
							if (mOEM == 254L) Log.i("UPNP Search", "All OEM.");
							else if ((mOEM != devOEM) && (mOEM == 2)) {	// OEM2인데 딜리버된 장비가 아닌가
			
								// VMAX 장비들을 검색되도록 한다.
								if (devFriendlyName.contains( "VMAX" )) ;
								else {
									Log.i("UPNP Search", "OEM is different.");
									continue;
								}
							}
							
							//두번째로  OEM is different를 거친 연 후 ...
							if (mOEM == 2 || mOEM == 15) {
								// VMAX, DW, MARLARM 장비들을 검색되도록 한다.
								if (devFriendlyName.contains( "VMAX" )) ;
								else if (devFriendlyName.contains( "DW" )) ;
								else if (devFriendlyName.contains( "MARLARM" )) ;
								else continue;
							}
							else if (mOEM == 29) {
								if (devFriendlyName.contains( "BAYALARM" )) ;
								else continue;
							}
							else if (mOEM == 31) {
								if (devFriendlyName.contains( "HAWK" )) ;
								else continue;
							}
							else {
								// 그 외 OEM에서는 DW, VMAX, MARLARM, BAYALARM, HAWK 장비들을 제외한다.
								if (devFriendlyName.contains( "DW" )) continue;
								else if (devFriendlyName.contains( "VMAX" )) continue;
								else if (devFriendlyName.contains( "MARLARM" )) continue;
								else if (devFriendlyName.contains( "BAYALARM" )) continue;
								else if (devFriendlyName.contains( "HAWK" )) continue;
							}
							
							boolean bAdd = true;
							for(int i=0; i < nAdapterSize; i++) {
								UpnpUnit unit = mListAdapter.getItem(i);
								if(unit.getFriendlyName().equals(dev.getFriendlyName())) {
									bAdd = false;
									break;
								}
							}
							if(bAdd) {
								UpnpUnit unit = new UpnpUnit(mOEM, dev);
								mListAdapter.add(unit);
							}
						}
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Runs on mUpnpThread. It builds the control point, waits until stop() is called or the thread
	 * is interrupted, then stops the control point.
	 */
	public class UpnpSearchRunnable implements Runnable {
		MyCtrlPoint ctrlPoint;
		/**
		 * Written from the UI thread by stop() and read by the search loop, so it is volatile.
		 */
		volatile boolean stopThread = false;
		
		/**
		 * The constructor does all the setup: it registers itself as listener, sets UPnP options,
		 * starts the control point and sends the search. Creating one therefore starts network
		 * activity on the creating thread.
		 */
		final class MyCtrlPoint extends ControlPoint implements DeviceChangeListener {
			public MyCtrlPoint(String deviceType) {
				addDeviceChangeListener(this);
				
				UPnP.initialize();
				
				UPnP.setEnable(UPnP.USE_ONLY_IPV4_ADDR);
				UPnP.setEnable(UPnP.USE_SSDP_SEARCHRESPONSE_MULTIPLE_INTERFACES);
				UPnP.setEnable(60);
				
				start();
				search(deviceType);
			}
			
			public void deviceSearchResponseReceived(SSDPPacket ssdpPacket) {
			}
			
			@Override
			public void deviceAdded(Device dev) {
				// Each device gets its own runnable, so two devices that arrive before the UI
				// thread runs the posts are both added.
				UpnpAddRunnable runnable = new UpnpAddRunnable();
				runnable.setHandlerDevice(dev);
				mHandler.post(runnable);
				
			}
			
			@Override
			public void deviceRemoved(Device dev) {
			}
			
		}
		
		/**
		 * Posts the control point's current device list through the shared mRunnable; it must run
		 * after run() has assigned ctrlPoint.
		 */
		public void searchUpnp() {
			DeviceList devList = ctrlPoint.getDeviceList();
			mRunnable.setHandlerDeviceList(devList);
			mHandler.post(mRunnable);
		}
		
		/**
		 * ctrlPoint is only assigned inside run(), so run() stops it when its loop ends; this only
		 * sets the flag, which also holds when it comes before the thread has reached that point.
		 */
		public void stop() {
			stopThread = true;
		}
		
		@Override
		public void run() {
			// The search is created on this background thread, so its network start-up stays off
			// the UI thread.
			ctrlPoint = new MyCtrlPoint("urn:schemas-upnp-org:device:dvrdevice:1");	//Search DVR devices

			try {
				// Polls the stop flag every 100 ms; an interrupt during the sleep also ends the
				// loop.
				while (Thread.currentThread().getState() == Thread.State.RUNNABLE && stopThread == false) {
					try {
						Thread.sleep(100);	//주기
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached on every normal exit from the loop, so the control point is stopped once the
			// wait ends.
			ctrlPoint.stop();
		}
	}
		
	
	/**
	 * Each call creates a fresh Handler on the calling thread, a new adapter and a new dialog,
	 * then starts a new search thread. Any earlier search keeps its own runnable.
	 */
	public void OnUpnpSearch(View v) {
		mHandler = new Handler();
		
		mUpnpAlert = new AlertDialog.Builder(SiteTrackEntry.this);
		
		mListAdapter = new ArrayAdapter<UpnpUnit>(this, R.layout.upnp_unit_cell) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses convertView when the list provides one and inflates the cell layout
				// otherwise.
				View v = convertView;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.upnp_unit_cell, null);
				}

				UpnpUnit unit = super.getItem(position);

				TextView tv = (TextView) v.findViewById(R.id.friendlyName);
				tv.setText(unit.getFriendlyName());
				tv = (TextView) v.findViewById(R.id.ipAddress);
				tv.setText(unit.getIpAddress());
				
				//타이틀에 검색된 개수 표시
				mUpnpDialog.setTitle(String.format(getResources().getString(R.string.UPNP_DEVICE_TITLE_WITH_NUM), getCount()));
				return v;
			}
		};
		
		// Picking a device copies its friendly name and IP into the form and selects the matching
		// spinner position.
		mUpnpAlert.setAdapter(mListAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				final EditText siteName = (EditText) SiteTrackEntry.this.findViewById( R.id.EditTextSiteName );
				final EditText siteIP = (EditText) SiteTrackEntry.this.findViewById( R.id.EditTextSiteIP );
				final Spinner siteType  = (Spinner) SiteTrackEntry.this.findViewById( R.id.SpinnerSiteType );
				
				UpnpUnit unit = mListAdapter.getItem(item);
				siteName.setText(unit.getFriendlyName());
				siteIP.setText(unit.getIpAddress());

				if (mOEM == 2||mOEM == 15) {
					// 기본
					switch (unit.getDeviceType()) {
						case DeviceType.DEVICETYPE_EVS:
							siteType.setSelection( 0 );
							break;

						case DeviceType.DEVICETYPE_AVS:
							siteType.setSelection( 1 );
							break;

						case DeviceType.DEVICETYPE_CVS:
							siteType.setSelection( 2 );
							break;

						case DeviceType.DEVICETYPE_PVS:
							siteType.setSelection( 3 );
							break;

						case DeviceType.DEVICETYPE_QVS:
							siteType.setSelection( 4 );
							break;

						case DeviceType.DEVICETYPE_WIN4NET:
							siteType.setSelection( 5 );
							break;

						case DeviceType.DEVICETYPE_NVR:
							siteType.setSelection( 6 );
							break;

						case DeviceType.DEVICETYPE_SVS:
							siteType.setSelection( 7 );
							break;

						case DeviceType.DEVICETYPE_HDS:
							siteType.setSelection( 8 );
							break;
					}
				}
				else if ((mOEM == 26)||(mOEM == 29)||(mOEM == 31)) {
					switch (unit.getDeviceType()) {
						case DeviceType.DEVICETYPE_AVS:
						case DeviceType.DEVICETYPE_CVS:									
						case DeviceType.DEVICETYPE_PVS:
						case DeviceType.DEVICETYPE_QVS:
						case DeviceType.DEVICETYPE_NVR:
						case DeviceType.DEVICETYPE_SVS:
						case DeviceType.DEVICETYPE_HDS:
							siteType.setSelection( 0 );
							break;
					}
				}
				else {
					// 기타 업체
					switch (unit.getDeviceType()) {
						case DeviceType.DEVICETYPE_EVS:
							siteType.setSelection( 0 );
							break;

						case DeviceType.DEVICETYPE_AVS:
						case DeviceType.DEVICETYPE_CVS:
							siteType.setSelection( 1 );
							break;

						case DeviceType.DEVICETYPE_PVS:
						case DeviceType.DEVICETYPE_QVS:
						case DeviceType.DEVICETYPE_SVS:
							siteType.setSelection( 2 );
							break;

						case DeviceType.DEVICETYPE_NVR:
							siteType.setSelection( 3 );
							break;

						case DeviceType.DEVICETYPE_HDS:
							siteType.setSelection( 4 );
							break;
					}	
				}
				
				// Stops the search and clears mUpnpThread, so onDestroy does not stop it again.
				if(mUpnpThread != null) {
					try {
						mUpnpSearchRunnable.stop();
						mUpnpThread = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				dialog.dismiss();
			}
		});
		
		mUpnpAlert.setTitle(getResources().getString(R.string.UPNP_DEVICE_TITLE));
		// Back does not dismiss this dialog, so it closes only through a pick or Cancel, and both
		// stop the search.
		mUpnpAlert.setCancelable(false);
		mUpnpAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					if (mUpnpThread != null) {
						mUpnpSearchRunnable.stop();
						mUpnpThread = null;
					}
				} catch (Exception e) {
					
				}
			}
		});
		
		// The dialog is shown, and mUpnpDialog assigned, before the thread starts, so getView
		// never sees it unset.
		mUpnpDialog = mUpnpAlert.show();
		
		// Each search has its own runnable, so a stop that comes before its thread runs still holds.
		mUpnpSearchRunnable = new UpnpSearchRunnable();
		mUpnpThread = new Thread(mUpnpSearchRunnable);
		mUpnpThread.start( );
	}
}
