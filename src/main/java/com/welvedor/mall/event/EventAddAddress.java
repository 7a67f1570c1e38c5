/*
 * Empty event type with no fields; its class alone is the message.
 */
package com.welvedor.mall.event;

public class EventAddAddress {
}
