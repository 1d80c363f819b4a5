// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. It opens no outside service.
package com.umeng.socialize.controller.listener;

/** Share listeners; the app passes none, so no callback is declared. */
public class SocializeListeners {

    public interface SnsPostListener {
    }
}
