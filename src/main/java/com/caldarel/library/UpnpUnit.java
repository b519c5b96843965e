/*
 * Describes one discovered UPnP recorder: its friendly name, host address, device-type code and a
 * channel range string such as "1-16". A unit built from a Device takes the host from the
 * description location URL and a type code from the model number. Both constructors then call
 * setParseChannelList, which picks the device type and channel range from the OEM number and the
 * friendly name. compare matches units by location URL.
 */
package com.caldarel.library;

import android.net.Uri;
import android.util.Log;

import org.cybergarage.upnp.Device;

public class UpnpUnit {
	private Device mDevice;
	private String mFriendlyName;
	private String mIpAddress;
	private int mDeviceType;
	private int TypeCode;
	private int OEMCode;
	private String mChannelList;
		
	/**
	 * Equal only when both location strings match exactly; it needs a unit built from a Device,
	 * since the name-and-address constructor leaves mDevice null.
	 */
	public boolean compare(Device dev)
	{
		if(mDevice.getLocation().compareTo(dev.getLocation())==0)
			return true;
		return false;
	}

	public Device getDevice() {
		return mDevice;
	}
	
	public void setDevice(Device dev) {
		mDevice = dev;
	}
	
	UpnpUnit(long oem, Device dev)
	{
		Log.i("UPNPUnit", "getVersion:" + dev.getModelNumber());
		mDevice = dev;
		mFriendlyName = dev.getFriendlyName();
		// Keeps only the host part of the location URL, dropping scheme, port and path.
		mIpAddress =  Uri.parse(dev.getLocation()).getHost();
		
		String deviceType = dev.getDeviceType();
		// dev must be non-null because it is already read above. Only the dvrdevice and tvdevice
		// types get model-number parsing; other types keep TypeCode 0 and no channel list.
		if(dev!=null && (deviceType.compareTo("urn:schemas-upnp-org:device:dvrdevice:1")==0 || deviceType.compareTo("urn:schemas-upnp-org:device:tvdevice:1")==0))
		{
			// Names containing DWC skip all parsing, leaving mChannelList null and mDeviceType 0.
			if(!mFriendlyName.contains("DWC"))
			{
				// model number holds "<type>.<oem>." codes
				int start = dev.getModelNumber().indexOf(".");
				// TypeCode is the single digit right before the first dot, and OEMCode is the text
				// between the first and second dots. For example, "A3.15.2" gives TypeCode 3 and
				// OEMCode 15. The model number needs a digit before its first dot and a second dot
				// after it.
				TypeCode = Integer.parseInt(dev.getModelNumber().substring(start-1, start));
				int end = dev.getModelNumber().indexOf(".", start+1);
				OEMCode = Integer.parseInt(dev.getModelNumber().substring(start+1, end));
				Log.i("UPNP Parsing", "Version : " + TypeCode + ", OEM : " + OEMCode );
				
				// The oem argument, not the parsed OEMCode, picks the naming scheme; TypeCode is
				// set before this call because the oem 29, 31 and default branches read it.
				setParseChannelList(oem, mFriendlyName);
			}	
		}

	}

	/**
	 * Leaves mDevice null and TypeCode 0, so the TypeCode tests in setParseChannelList see 0.
	 */
	UpnpUnit(long oem, String friendlyName, String ipAddress)
	{
		mFriendlyName = friendlyName;
		mIpAddress = ipAddress;
		setParseChannelList(oem, mFriendlyName);
	}

	public int getDeviceType() {
		return mDeviceType;
	}

	public void setDeviceType(int deviceType) {
		mDeviceType = deviceType;
	}

	/**
	 * Branches on oem first, then tests name substrings in order. Longer names must stay above the
	 * shorter ones they contain: VMAX960HFLEX and VMAX960HCore before VMAX960H, and VMAX480,
	 * VMAXIP and VMAXA1 before the bare VMAX. Fields change only on a match, so unmatched names
	 * keep their earlier values.
	 */
	public void setParseChannelList(long oem, String friendlyName)
	{
		if(oem == 2L || oem == 15L)
		{
				if(friendlyName.contains("VMAX960HFLEX"))
				{
					// VMAX960HFLEX-16
					int endindex = Integer.parseInt(friendlyName.substring(13, 15));
					// The count is read at fixed offsets from the start of the whole name, so the
					// name must begin with the prefix. For example, "VMAX960HFLEX-16" gives
					// substring(13, 15) = "16" and the range "1-16".
					mChannelList = String.format("1-%d", endindex);
					mDeviceType = DeviceType.DEVICETYPE_QVS;
				}
				else if(friendlyName.contains("VMAX960HCore"))
				{
					// VMAX960HCore-16
					int endindex = Integer.parseInt(friendlyName.substring(13, 15));
					mChannelList = String.format("1-%d", endindex);
					mDeviceType = DeviceType.DEVICETYPE_SVS;
				}
				else if(friendlyName.contains("VMAX960H"))
				{
					// "VMAX960H-16" gives offsets 9 to 10, "16".
					int endindex = Integer.parseInt(friendlyName.substring(9, 11));
					mChannelList = String.format("1-%d", endindex);
					mDeviceType = DeviceType.DEVICETYPE_PVS;
				}
				else if(friendlyName.contains("VMAX480-16"))
				{
					mChannelList = "1-16";
					mDeviceType = DeviceType.DEVICETYPE_AVS;
				}
				else if(friendlyName.contains("VMAX480-8"))
				{
					mChannelList = "1-8";
					mDeviceType = DeviceType.DEVICETYPE_AVS;
				}
				else if(friendlyName.contains("VMAX480-4"))
				{
					mChannelList = "1-4";
					mDeviceType = DeviceType.DEVICETYPE_AVS;
				}
				else if(friendlyName.contains("VMAX960H-04"))
				{
					mChannelList = "1-4";
					mDeviceType = DeviceType.DEVICETYPE_PVS;
				}
				else if(friendlyName.contains("VMAXIP"))
				{
					// "VMAXIP-16" gives offsets 7 to 8, "16".
					int endindex = Integer.parseInt(friendlyName.substring(7, 9));
					mChannelList = String.format("1-%d", endindex);
					mDeviceType = DeviceType.DEVICETYPE_NVR;
				}
				else if(friendlyName.contains("VMAXA1"))
				{
					int eIndexStart = 7;
					// "VMAXA1-08" reads "08", which parses to 8 and gives "1-8".
					int endindex = Integer.parseInt(friendlyName.substring(eIndexStart, eIndexStart+2));
					mChannelList = String.format("1-%d", endindex);
					mDeviceType = DeviceType.DEVICETYPE_HDS;
				}
				else if(friendlyName.contains("VMAX"))
				{
				
					// "VMAX16" gives offsets 4 to 5, "16".
					int endindex = Integer.parseInt(friendlyName.substring(4, 6));
					mChannelList = String.format("1-%d", endindex);
					mDeviceType = DeviceType.DEVICETYPE_EVS;
				}
				else if(friendlyName.contains("DW-VF16"))
				{
					mChannelList = "1-16";
					mDeviceType = DeviceType.DEVICETYPE_CVS;
				}
				else if(friendlyName.contains("DW-VF8"))
				{
					mChannelList = "1-8";
					mDeviceType = DeviceType.DEVICETYPE_CVS;
				}
				else if(friendlyName.contains("DW-VF4"))
				{
					mChannelList = "1-4";
					mDeviceType = DeviceType.DEVICETYPE_CVS;
				}
		}
		else if(oem == 29L)
		{
				if(friendlyName.contains("BAYALARM"))
				{
					// The type comes from the model-number TypeCode; any other code leaves
					// mDeviceType unchanged.
					if(TypeCode==ModelNumber.MODEL_NVR)
					{
						mDeviceType = DeviceType.DEVICETYPE_NVR;
					}
					else if(TypeCode==ModelNumber.MODEL_SVS)
					{
						mDeviceType = DeviceType.DEVICETYPE_SVS;
					}
					
					int pos = friendlyName.indexOf("-");
					// Reads up to two characters after the first dash, trimmed, so "BAYALARM-8 "
					// and "BAYALARM-8" give "1-8"; a name without a dash reads from index 0.
					int number = Integer.parseInt(friendlyName.substring(pos+1, Math.min(pos+3, friendlyName.length())).trim());
					mChannelList = String.format("1-%d", number);
					Log.i("Upnp Channel Parsing", "Channel : " + mChannelList );
				}
		}
		else if(oem == 31L)
		{
				if(friendlyName.contains("HAWK"))
				{
					if(TypeCode==ModelNumber.MODEL_NVR)
					{
						mDeviceType = DeviceType.DEVICETYPE_NVR;
					}
					else if(TypeCode==ModelNumber.MODEL_SVS)
					{
						mDeviceType = DeviceType.DEVICETYPE_SVS;
					}
				
					int pos = friendlyName.indexOf("-");
					// Same dash parsing as the BAYALARM branch: "HAWK-16" gives pos 4,
					// substring(5, 7) = "16", and "1-16".
					int number = Integer.parseInt(friendlyName.substring(pos+1, Math.min(pos+3, friendlyName.length())).trim());
					mChannelList = String.format("1-%d", number);
					Log.i("Upnp Channel Parsing", "Channel : " + mChannelList );
				}
		}
		else
		{
				// Name tags are tested before TypeCode, and PVS before NVR/INR, AVS, SVS and HDS,
				// so a name holding two tags takes the earlier one.
				if(friendlyName.contains("PVS"))
				{
					mDeviceType = DeviceType.DEVICETYPE_PVS;
				}
				else if(friendlyName.contains("NVR") || friendlyName.contains("INR"))
				{
					mDeviceType = DeviceType.DEVICETYPE_NVR;
				}
				else if(friendlyName.contains("AVS"))
				{
					mDeviceType = DeviceType.DEVICETYPE_AVS;
				}
				else if(friendlyName.contains("SVS"))
				{
					mDeviceType = DeviceType.DEVICETYPE_SVS;
				}
				else if(friendlyName.contains("HDS"))
				{
					mDeviceType = DeviceType.DEVICETYPE_HDS;
				}
				else if(TypeCode==ModelNumber.MODEL_AVS)
				{
					mDeviceType = DeviceType.DEVICETYPE_AVS;
				}
				else if(TypeCode==ModelNumber.MODEL_PVS)
				{
					mDeviceType = DeviceType.DEVICETYPE_PVS;
				}
				else if(TypeCode==ModelNumber.MODEL_NVR)
				{
					mDeviceType = DeviceType.DEVICETYPE_NVR;
				}
				else if(TypeCode==ModelNumber.MODEL_SVS)
				{
					mDeviceType = DeviceType.DEVICETYPE_SVS;
				}
				else if(TypeCode==ModelNumber.MODEL_HDS)
				{
					mDeviceType = DeviceType.DEVICETYPE_HDS;
				}
				// This branch never sets mChannelList, so the log shows the earlier value, which
				// is null for a fresh unit.
				Log.i("Upnp Channel Parsing", "Channel : " + mChannelList );
		}
	}
	
	public String getFriendlyName() {
		return mFriendlyName;
	}
	public void setFriendlyName(String mFriendlyName) {
		this.mFriendlyName = mFriendlyName;
	}
	
	public String getIpAddress() {
		return mIpAddress;
	}
	public void setIpAddress(String mIpAddress) {
		this.mIpAddress = mIpAddress;
	}
}
