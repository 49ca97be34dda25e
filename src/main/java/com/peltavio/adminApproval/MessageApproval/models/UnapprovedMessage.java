/*
 * Read-only model filled by the JSON converter; createdAt is a string shown as received. Because
 * equals is not overridden, the adapter's indexOf finds a message by identity only.
 */
package com.peltavio.adminApproval.MessageApproval.models;

/**
 * A message waiting for the admin: who sent it to whom, and what it says.
 */
public class UnapprovedMessage {

    private String messageId;
    private String subject;
    private String body;
    private String senderName;
    private String senderProfilePhoto;
    private String recipientNames;
    private String createdAt;
    /**
     * Zero when the JSON omits it, since an int field cannot be null.
     */
    private int attachmentCount;

    public String getMessageId() {
        return messageId;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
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

    public String getCreatedAt() {
        return createdAt;
    }

    public int getAttachmentCount() {
        return attachmentCount;
    }
}
