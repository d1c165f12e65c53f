/*
 * Wraps the help-desk entries, typed as MasterData.HelpDeskItem, in a transaction model.
 */
package com.allanor.merchant.model;

import java.util.List;

public class CustomerCareModel extends TransactionBaseModel {

	/**
	 * Null until setHelpDeskList is called, because there is no initializer.
	 */
	private List<MasterData.HelpDeskItem> helpDeskList;

	public List<MasterData.HelpDeskItem> getHelpDeskList() {
		return helpDeskList;
	}

	public void setHelpDeskList(List<MasterData.HelpDeskItem> helpDeskList) {
		this.helpDeskList = helpDeskList;
	}
}
