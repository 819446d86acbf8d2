/*
 * Reports whether the device has a connected active network, using the system ConnectivityManager
 * and the context given at construction.
 */
package com.solvaza.solvaza.Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper
{
	private Context applicationContext;

	public NetworkHelper(Context context)
	{
		applicationContext = context;
	}

	public boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Having no active network yields null, which is treated as disconnected.
		return ni != null && ni.isConnected();
	}
}
