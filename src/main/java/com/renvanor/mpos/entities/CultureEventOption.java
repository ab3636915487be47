/*
 * Empty Serializable class with no fields or methods.
 */
package com.renvanor.mpos.entities;

import java.io.Serializable;

public class CultureEventOption implements Serializable {
}
