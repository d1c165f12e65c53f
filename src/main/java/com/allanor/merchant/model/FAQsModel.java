/*
 * Holds a list of Questionnaire entries for the FAQ screen.
 */
package com.allanor.merchant.model;

import java.util.ArrayList;
import java.util.List;

public class FAQsModel {

	private List<Questionnaire> faqs;

	/**
	 * Starts with an empty list, so getFaqs returns non-null until setFaqs(null) is called.
	 */
	public FAQsModel() {
		faqs = new ArrayList<Questionnaire>();
	}

	public List<Questionnaire> getFaqs() {
		return faqs;
	}

	public void setFaqs(List<Questionnaire> faqs) {
		this.faqs = faqs;
	}
}
