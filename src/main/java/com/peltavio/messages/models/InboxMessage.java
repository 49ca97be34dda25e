/*
 * Read-only model of one message with its sender, recipients, counts and replies. No constructor
 * or setter fills the fields, so from outside they can only be set by reflection. Every accessor
 * returns the stored value as is, except getReplies, which substitutes an empty list for null.
 */
package com.peltavio.messages.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A message as the inbox, the sent items and the message detail list it; replies only in the detail.
 */
public class InboxMessage {

    private String messageId;
    private String subject;
    private String body;
    private String createdAt;
    private String status;
    private String senderId;
    private String senderName;
    private String senderProfilePhoto;
    private String recipientNames;
    private int attachmentCount;
    /**
     * Stored separately from replies, not derived from replies.size(), so the two can differ.
     */
    private int replyCount;
    /**
     * Starts empty, but reflection-based filling may overwrite it with null, which getReplies
     * guards against.
     */
    private List<Reply> replies = new ArrayList<>();

    public String getMessageId() {
        return messageId;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getStatus() {
        return status;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderProfilePhoto() {
        return senderProfilePhoto;
    }

    public String getRecipientNames() {
        return recipientNames;
    }

    public int getAttachmentCount() {
        return attachmentCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    /**
     * Returns a new empty list when replies is null, so callers can iterate without a null check;
     * anything added to that new list is not kept.
     */
    public List<Reply> getReplies() {
        return replies == null ? new ArrayList<Reply>() : replies;
    }

    /**
     * One reply with author name, text and creation time, all strings and read-only like the outer
     * class.
     */
    public static class Reply {
        private String userName;
        private String comment;
        private String createdAt;

        public String getUserName() {
            return userName;
        }

        public String getComment() {
            return comment;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
