/*
 * Feed, user and school ids plus the target group ids, reachable only through reflection.
 */
package com.peltavio.feedHome.models;

import java.util.List;

public class ShareFeedRequest {
    private String feedId;
    private String userId;
    private String schoolId;
    private List<Long> groupIds;
}
