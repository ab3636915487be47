/*
 * Declares no fields or methods; implementing Serializable is all it adds to Object.
 */
package com.renvanor.mpos.entities;

import java.io.Serializable;

public class Customer implements Serializable {
}
