/*
 * Callback that receives the UserData of a selected friend.
 */
package com.solvaza.solvaza.ListenerIntarfaces;

import com.solvaza.solvaza.Rest.UserData;

public interface OnFriendSelectListener
{
	void onFriendSelect(UserData clickedPerson);
}
