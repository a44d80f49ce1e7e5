package org.cocos2dx.javascript.service;

/**
 * The same as NotifyServicePub, for notifications from "roam", so that each has its own alarm.
 */
public class NotifyServiceRoam extends NotifyServicePub {
}
