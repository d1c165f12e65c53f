/*
 * Abstract type over EncryptedModel that adds only a serialization version id.
 */
package com.allanor.merchant.model;

public abstract class RequestModel extends EncryptedModel {

	private static final long serialVersionUID = 7420882710497322182L;
}
