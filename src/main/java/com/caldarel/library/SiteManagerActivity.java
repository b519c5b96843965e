/*
 * Shows the saved sites from table_sites, sorted by name, and lets the user select one. From here
 * it launches the player in live or search mode, the help screen, or the entry screen to add or
 * edit a site. onCreate opens the database, builds the cursor and adapter through
 * initializeDeviceList, reads the logo, model names, OEM code and paid flag from the intent, and
 * wires up the buttons. mSelectedId (-1 when nothing is selected) and the adapter's mIsEdit are
 * shared state: bindView reads them to draw each row. changeButtonState uses them, together with
 * the selected row's type, to enable or disable live and search. removeDevice rebuilds the list,
 * and onDestroy closes the database.
 */
package com.caldarel.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SiteManagerActivity extends Activity {
    
    /**
     * Binds table_sites rows to list cells. mIsEdit decides whether each row shows a remove button
     * and whether tapping the selector also opens the editor.
     */
    public class DeviceListViewAdapter extends  CursorAdapter
    {
        protected Boolean mIsEdit = false;
        
        public DeviceListViewAdapter(Context context, Cursor c)
        {
            super(context, c);
        }
        
        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            // some OEMs force a fixed device type
            int type ;
            // For other OEM codes, site_type is read as text and parsed, so a non-numeric value
            // throws NumberFormatException while the row is being bound.
            if(mOEM == 26)
                type = DeviceType.DEVICETYPE_PVS;
            else if(mOEM == 29)
                type = DeviceType.DEVICETYPE_NVR;
            else
                type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("site_type")));
            Long id = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));

            TextView tvName = (TextView) view.findViewById(R.id.tv_devicename);
            tvName.setText(cursor.getString(cursor.getColumnIndex("site_name")));
            
            ImageView ivType = (ImageView) view.findViewById(R.id.iv_type);
            // Each type is checked on its own: NVR gets the nvr icon, IPCAM gets the cam icon, and
            // the other listed types get the dvr icon. A type outside the list keeps whatever
            // image the reused cell showed last.
            if (type == DeviceType.DEVICETYPE_AVS)
                ivType.setImageResource(R.drawable.dvr_icon);
            if (type == DeviceType.DEVICETYPE_HIKVISION)
                ivType.setImageResource(R.drawable.dvr_icon);
            if (type == DeviceType.DEVICETYPE_CVS)
                ivType.setImageResource(R.drawable.dvr_icon);
            if (type == DeviceType.DEVICETYPE_PVS)
                ivType.setImageResource(R.drawable.dvr_icon);
            if (type == DeviceType.DEVICETYPE_QVS)
                ivType.setImageResource(R.drawable.dvr_icon);
            if (type == DeviceType.DEVICETYPE_EVS)
                ivType.setImageResource(R.drawable.dvr_icon);
            if (type == DeviceType.DEVICETYPE_WIN4NET)
                ivType.setImageResource(R.drawable.dvr_icon);
            if (type == DeviceType.DEVICETYPE_NVR)
                ivType.setImageResource(R.drawable.nvr_icon);
            if(type == DeviceType.DEVICETYPE_IPCAM)
                ivType.setImageResource(R.drawable.cam_icon);
            if (type == DeviceType.DEVICETYPE_SVS)
                ivType.setImageResource(R.drawable.dvr_icon);
            if (type == DeviceType.DEVICETYPE_HDS)
                ivType.setImageResource(R.drawable.dvr_icon);
            
            ImageButton selButton = (ImageButton) view.findViewById(R.id.selector);
            // equals compares the Long values; == would compare object references, which can
            // differ for equal ids.
            if (id.equals(mSelectedId))
            {
                selButton.setImageResource(R.drawable.list_sel_on);
                view.setBackgroundResource ( R.drawable.list_item_selected );
                tvName.setTextColor ( Color.WHITE );
            }
            else
            {
                selButton.setImageResource(R.drawable.list_sel);
                tvName.setTextColor ( Color.rgb (0, 0, 0 ) );
                // Unselected rows alternate by cursor position. For example, position 2, the third
                // row, gets list_item_0. Both branches set the background and text colour so that
                // a reused cell does not keep the selected styling.
                if ( cursor.getPosition () % 2 == 1 )
                    view.setBackgroundResource ( R.drawable.list_item_1 );
                else
                    view.setBackgroundResource ( R.drawable.list_item_0 );
            }
            if (mIsEdit)
            {
                view.findViewById(R.id.ib_remove).setVisibility(View.VISIBLE);
                // The row id is stored in the view tag, and each listener reads it at click time.
                // Listeners are replaced on every bind, so a reused cell always acts on its
                // current row.
                view.findViewById(R.id.ib_remove).setTag(id);
                view.findViewById(R.id.ib_remove).setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v)
                    {
                        Long id = (Long)v.getTag();
                        removeDevice(id);
                    }
                });
                view.findViewById(R.id.selector).setTag(id);
                view.findViewById(R.id.selector).setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v)
                    {
                        Long id = (Long)v.getTag();
                        mSelectedId = id;
                        // Rebinding all rows moves the highlight to the new selection. In edit
                        // mode, changeButtonState then keeps live and search disabled.
                        mDeviceListViewAdapter.notifyDataSetChanged();
                        editDevice(id);
                        changeButtonState();
                    }
                });
            }
            else
            {   
                // GONE also removes the remove button's space from the cell.
                view.findViewById(R.id.ib_remove).setVisibility(View.GONE);
                view.findViewById(R.id.selector).setTag(id);
                view.findViewById(R.id.selector).setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v)
                    {
                        Long id = (Long)v.getTag();
                        mSelectedId = id;
                        mDeviceListViewAdapter.notifyDataSetChanged();
                        changeButtonState();
                    }
                });
            }


        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Passing the parent with false applies the parent's layout params without attaching
            // the view; the ListView attaches it itself.
            return inflater.inflate(R.layout.devicelistcell, parent, false);
        }
    }
    
    protected SiteTrackerDatabaseHelper mDatabase = null;
    protected Cursor mCursor = null;
    protected SQLiteDatabase mDB = null;
    /**
     * -1 means no selection. It is compared with -1 through unboxing, so the number is compared
     * rather than the object.
     */
    protected Long mSelectedId = (long) - 1;
    protected Long mOEM = (long)0;
    protected Boolean mIsPaid = false;
    private DeviceListViewAdapter mDeviceListViewAdapter;
    protected int mStreamMode = 2;
    
    private Bitmap mLogoBitmap;
    private ArrayList<String> mModelNameList;
    
    @Override
    protected void onDestroy() {
        // The database handle is closed before the helper that opened it.
        if (mDB != null)
            mDB.close();
        if (mDatabase != null)
            mDatabase.close();
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @SuppressLint("InflateParams") @SuppressWarnings("unchecked")
    @Override
    public void  onCreate (Bundle savedInstanceState) {        
        super.onCreate (savedInstanceState);

        // The layout depends on this flag, and the help button is looked up and wired only when
        // the flag is true.
        final boolean ishelp = PlayViewBottomBar.isHelp();

        if(ishelp)
            setContentView (R.layout.sitemanager);
        else
            setContentView (R.layout.sitemanager_notexisthelp);
        
        
        // Open db.
        mDatabase = new SiteTrackerDatabaseHelper (getApplicationContext ());
        mDB = mDatabase.getWritableDatabase ();
        
        initializeDeviceList();
        
        // get logo bitmap and model name list
        Intent intent = getIntent();
        // If LOGOBITMAP is missing, byteImage.length throws. The catch then skips the remaining
        // extras, leaving the model list null, mOEM at 0 and mIsPaid at false.
        try
        {
            byte[] byteImage  = intent.getByteArrayExtra("LOGOBITMAP");
            mLogoBitmap  = BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length);
            mModelNameList = (ArrayList<String>)intent.getSerializableExtra("MODELNAMELIST");
            // If the OEM extra is absent while the logo is present, mOEM becomes -1.
            mOEM = intent.getLongExtra("OEM", -1);
            mIsPaid = intent.getBooleanExtra("PAID", false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
            
        
        ImageButton liveButton = (ImageButton)findViewById(R.id.liveButton);
        liveButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                if( mSelectedId != (long)-1 )   
                {
                    // Live and search send the same extras and differ only in PLAYMODE: 0 for live
                    // and 1 for search. Both require a selection, which changeButtonState also
                    // enforces.
                    Intent intent = new Intent (SiteManagerActivity.this, PlayViewActivity.class);
                    
                    ByteArrayOutputStream  byteArr = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality of 100 has no effect; the bitmap is
                    // re-encoded on every tap.
                    mLogoBitmap.compress(CompressFormat.PNG, 100, byteArr);
                    intent.putExtra("LOGOBITMAP", byteArr.toByteArray());
                    intent.putExtra("ID", mSelectedId.longValue());
                    intent.putExtra("OEM", mOEM.longValue());
                    intent.putExtra("PLAYMODE", 0L);
                    intent.putExtra("PAID", mIsPaid);
                    
                    // setFlags replaces any earlier flags, and addFlags then adds NEW_TASK with
                    // MULTIPLE_TASK, which starts the player in a new task each time.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK); 
                    startActivity (intent);
                }
            }
        });
        
        
        ImageButton searchButton = (ImageButton)findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                if( mSelectedId != (long)- 1 )
                {
                    Intent intent = new Intent (SiteManagerActivity.this, PlayViewActivity.class);
                    
                    ByteArrayOutputStream  byteArr = new ByteArrayOutputStream();
                    mLogoBitmap.compress(CompressFormat.PNG, 100, byteArr);
                    intent.putExtra("LOGOBITMAP", byteArr.toByteArray());
                    intent.putExtra("ID", mSelectedId.longValue());
                    intent.putExtra("OEM", mOEM.longValue());
                    intent.putExtra("PLAYMODE", 1L );
                    intent.putExtra("PAID", mIsPaid );
                    
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK); 
                    startActivity (intent);
                }
            }
        });
        if(ishelp)
        {
            ImageButton helpButton = (ImageButton)findViewById(R.id.helpButton);
            helpButton.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(SiteManagerActivity.this, HelpViewActivity.class);
                    intent.putExtra("OEM", mOEM.longValue());
                    startActivity(intent);
                }
            });
        }
        ImageButton addButton = (ImageButton)findViewById(R.id.addButton);
        addButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent (SiteManagerActivity.this, SiteTrackEntry.class);
                intent.putExtra("EditMode", false);
                intent.putExtra("MODELNAMELIST", mModelNameList);
                intent.putExtra("OEM", mOEM);
                startActivity (intent);
            }
        });
        ImageButton editButton = (ImageButton)findViewById(R.id.editButton);
        editButton.setOnClickListener(new OnClickListener() {
            
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v)
            {
                // Leaving edit mode restores the edit icon and the add button. Entering edit mode
                // disables add and clears the selection. Both paths rebind the rows so that the
                // remove buttons appear or disappear.
                if ( mDeviceListViewAdapter.mIsEdit )
                {
                    mDeviceListViewAdapter.mIsEdit = false;
                    mDeviceListViewAdapter.notifyDataSetChanged();
                    ImageButton editButton = (ImageButton)findViewById(R.id.editButton);
                    editButton.setImageResource( R.drawable.edit );
                    ImageButton addButton = (ImageButton)findViewById(R.id.addButton);
                    addButton.setEnabled(true);
                    addButton.setClickable(true);
                }
                else
                {
                    mDeviceListViewAdapter.mIsEdit = true;
                    mDeviceListViewAdapter.notifyDataSetChanged();
                    ImageButton editButton = (ImageButton)findViewById(R.id.editButton);
                    editButton.setImageResource( R.drawable.done_btn );
                    ImageButton addButton = (ImageButton)findViewById(R.id.addButton);
                    addButton.setEnabled(false);
                    addButton.setClickable(false);
                    
                    mSelectedId = (long)-1;
                }
                changeButtonState();
            }
        });
        // At start there is no selection, so live and search begin disabled.
        changeButtonState();
    }
    
    public void initializeDeviceList()
    {
        // Query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables ( "table_sites" );
        String[] asColumnsToReturn = new String[] {
                "table_sites.site_type",
                "table_sites.site_name",
                "table_sites._id"
        };
        // There is no selection clause, so every row is returned, ordered by site_name ascending.
        mCursor = queryBuilder.query (mDB, asColumnsToReturn, null, null, null, null, "site_name ASC");
        // Managed cursors are tied to the activity lifecycle; removeDevice stops managing and
        // closes the old one before building a new cursor.
        startManagingCursor (mCursor);
        
        // A new adapter always starts with mIsEdit false.
        mDeviceListViewAdapter = new DeviceListViewAdapter(SiteManagerActivity.this, mCursor);
        ListView deviceListView = (ListView)findViewById(R.id.lv_device);
        deviceListView.setAdapter(mDeviceListViewAdapter);
        mDeviceListViewAdapter.notifyDataSetChanged();
    }
    
    /**
     * Asks for confirmation, then deletes the row and rebuilds the whole list with a new cursor
     * and adapter. Removing is only offered in edit mode, so the new adapter is put back in it, as
     * the edit and add buttons still show. A deleted selected site is no longer selected.
     */
    public void removeDevice(final Long _id)
    {
        new  AlertDialog.Builder (SiteManagerActivity.this)
            .setMessage ( getString (R.string.ASK_REMOVE) )
            .setPositiveButton("OK", new  DialogInterface.OnClickListener () {                 
                @Override
                public  void onClick (DialogInterface dialog, int which) {
                    // The id is passed as a bound argument rather than concatenated into the where
                    // clause.
                    String[] astrArgs = { _id.toString () };
                    mDB.delete ("table_sites", 
                            "_id=?", astrArgs );
                    stopManagingCursor (mCursor);
                    mCursor.close ();
                    initializeDeviceList();
                    mDeviceListViewAdapter.mIsEdit = true;
                    // changeButtonState is not called here because edit mode already keeps live
                    // and search disabled.
                    if (_id.equals(mSelectedId))
                        mSelectedId = (long) -1;
                }
            })
            .setNegativeButton("Cancel" , new  DialogInterface.OnClickListener () {
                @Override
                public  void onClick (DialogInterface dialog, int id) {
                }
            })
               .show ();
    }
    
    /**
     * Opens the entry screen in edit mode for one row; the id is sent as a primitive long and the
     * OEM code as a Long.
     */
    public void editDevice(Long _id)
    {
        Intent intent = new Intent (SiteManagerActivity.this, SiteTrackEntry.class); 
        intent.putExtra("EditMode", true);
        intent.putExtra("MODELNAMELIST", mModelNameList);
        intent.putExtra("ID", _id.longValue());
        intent.putExtra("OEM", mOEM);
        startActivity (intent);
    } 
    
    public void changeButtonState()
    {
        // Live and search are disabled whenever nothing is selected or edit mode is on.
        if ((mSelectedId == (long) -1) || mDeviceListViewAdapter.mIsEdit)
        {
             ImageButton liveButton = (ImageButton)findViewById(R.id.liveButton);
             liveButton.setEnabled ( false );
             liveButton.setClickable ( false );
             ImageButton searchButton = (ImageButton)findViewById(R.id.searchButton);
             searchButton.setEnabled ( false );
             searchButton.setClickable ( false );
        }
        else
        {
            ImageButton liveButton = (ImageButton)findViewById(R.id.liveButton);
            liveButton.setEnabled ( true );
            liveButton.setClickable ( true );
            
            Cursor c;
            try
            {
                // Reads all columns of the selected row. On SQLException, the method logs and
                // returns after enabling live, leaving search as it was.
                c = mDB.query ("table_sites", null,
                        "_id=?",
                        new String[] {mSelectedId.toString () },
                        null, null, null);
            }
            catch (SQLException e)
            {
                Log.e("SQLite", e.toString ());
                return;
            }
            c.moveToFirst ();
            
            // If the selected row no longer exists, search keeps its previous state while live
            // stays enabled.
            if (!c.isAfterLast ())
            {
                
                int type;
                if(mOEM == 26)
                    type = DeviceType.DEVICETYPE_PVS;
                else if (mOEM == 29)
                    type = DeviceType.DEVICETYPE_NVR;
                else
                    type = c.getInt (c.getColumnIndex ("site_type"));
                // Search is allowed only for these nine types; EVS, IPCAM and any unlisted value
                // disable it. Unlike bindView, this reads site_type with getInt.
                if ((type == DeviceType.DEVICETYPE_PVS) || (type == DeviceType.DEVICETYPE_QVS) || (type == DeviceType.DEVICETYPE_AVS) || (type == DeviceType.DEVICETYPE_CVS) || (type == DeviceType.DEVICETYPE_NVR) || (type == DeviceType.DEVICETYPE_WIN4NET) || (type == DeviceType.DEVICETYPE_HIKVISION) || (type == DeviceType.DEVICETYPE_SVS) || (type == DeviceType.DEVICETYPE_HDS))
                {
                    ImageButton searchButton = (ImageButton)findViewById(R.id.searchButton);
                    searchButton.setEnabled ( true );
                    searchButton.setClickable ( true );
                }
                else
                {
                    ImageButton searchButton = (ImageButton)findViewById(R.id.searchButton);
                    searchButton.setEnabled ( false );
                    searchButton.setClickable ( false );
                }
            }
            c.close ();
        }
    }
}
