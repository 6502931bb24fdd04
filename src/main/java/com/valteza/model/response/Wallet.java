package com.valteza.model.response;

/**
 * Only the item type of WalletFragment's list listener; it carries no fields.
 */
public class Wallet {
}
