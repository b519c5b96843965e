// Stands in for a DVR on the LAN that announces itself over UPnP: a CyberLink root device of type
// urn:schemas-upnp-org:device:dvrdevice:1 with its own description (friendlyName, and a modelNumber
// "<type>.<oem>.<rest>"), the kind that SiteTrackEntry's UPnP search finds. It binds loopback only.
package dvr;

import java.net.ServerSocket;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;

public class UpnpDvr extends Device {
	public UpnpDvr(String friendlyName, String modelNumber) throws Exception {
		loadDescription("<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
				+ "<deviceType>urn:schemas-upnp-org:device:dvrdevice:1</deviceType>"
				+ "<friendlyName>" + friendlyName + "</friendlyName><manufacturer>stand-in</manufacturer>"
				+ "<modelName>DVR</modelName><modelNumber>" + modelNumber + "</modelNumber>"
				+ "<UDN>uuid:" + UPnP.createUUID() + "</UDN></device></root>");
		// The SSDP and HTTP sockets of this JVM's UPnP stack go on loopback; its HTTP port is picked now.
		HostInterface.setInterface("127.0.0.1");
		try (ServerSocket free = new ServerSocket(0)) {
			setHTTPPort(free.getLocalPort());
		}
	}

	/** Args: friendlyName modelNumber, e.g. "NVR-16" 5.254.1; runs until killed. */
	public static void main(String[] args) throws Exception {
		UpnpDvr dvr = new UpnpDvr(args[0], args[1]);
		dvr.start();
		System.out.println("UPnP DVR " + args[0] + " at " + dvr.getLocationURL("127.0.0.1"));
	}
}
