/*
 * Callback that receives the GroupData of a selected group.
 */
package com.solvaza.solvaza.ListenerIntarfaces;

import com.solvaza.solvaza.Rest.GroupData;

public interface OnGroupSelectListener
{
	void onGroupSelect(GroupData clickedGroup);
}
