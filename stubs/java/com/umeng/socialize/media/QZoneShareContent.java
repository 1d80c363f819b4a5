// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It opens no outside service.
package com.umeng.socialize.media;

/** Content shared to QZone. */
public class QZoneShareContent extends BaseShareContent {
}
