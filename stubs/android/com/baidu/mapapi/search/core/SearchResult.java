/*
 * Stand-in for the Baidu map SDK's search.core.SearchResult (com.baidu.mapapi, which no registry serves): how a
 * search ended.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR
    }
}
