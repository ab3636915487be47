package com.renvanor.mpos.entities;

/**
 * A basket payment taken from a digital wallet; it carries the wallet's division card id.
 */
public class DigitalWalletPayment extends BasketPayment {
}
