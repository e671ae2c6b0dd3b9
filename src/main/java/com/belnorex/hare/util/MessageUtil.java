package com.belnorex.hare.util;

/**
 * Declares no fields or methods, so it carries no behaviour.
 */
public class MessageUtil {
}
