/*
 * Gives the export peer the id tm1Exporter, which prefixes its peer-scoped property keys.
 */
package com.obvezo.tm1data.peer;

public class TM1ExportExtensionObjectPeer extends TM1ExtensionObjectPeer
{
	public String getPeerId()
	{
		return "tm1Exporter";
	}

}
