// Stand-in for the app's own back end (the real server can't be had): see StandInServer.
package com.elvimex.standin;

/**
 * One endpoint of the stand-in. Returns what the caller parses: any object fastjson can write
 * (usually StandInServer.ok / fail), or a CharSequence sent as it is.
 */
public interface Api {
    Object handle(Req req) throws Exception;
}
