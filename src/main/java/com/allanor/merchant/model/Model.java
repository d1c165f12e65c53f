/*
 * Marker interface with no members; implementing types become Java-serializable.
 */
package com.allanor.merchant.model;

import java.io.Serializable;

public interface Model extends Serializable
{

}
