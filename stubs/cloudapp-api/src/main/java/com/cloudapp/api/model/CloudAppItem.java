/*
 * Stand-in for the CloudApp Java API client library (see com.cloudapp.api.CloudApp): an item as the
 * service describes it.
 */
package com.cloudapp.api.model;

import android.content.Context;

import com.cloudapp.api.CloudAppException;

import java.util.Date;

public interface CloudAppItem {

	enum Type {
		AUDIO, BOOKMARK, IMAGE, UNKNOWN, VIDEO, TEXT, ARCHIVE
	}

	Type getItemType() throws CloudAppException;

	String getHref() throws CloudAppException;

	String getName() throws CloudAppException;

	boolean isPrivate() throws CloudAppException;

	boolean isSubscribed() throws CloudAppException;

	boolean isTrashed() throws CloudAppException;

	String getUrl() throws CloudAppException;

	String getContentUrl() throws CloudAppException;

	String getRemoteUrl() throws CloudAppException;

	String getRedirectUrl() throws CloudAppException;

	String getThumbnailUrl() throws CloudAppException;

	String getSource() throws CloudAppException;

	Date getCreatedAt() throws CloudAppException;

	Date getUpdatedAt() throws CloudAppException;

	/** The epoch (new Date(0)) for an item that was never deleted. */
	Date getDeletedAt() throws CloudAppException;

	long getViewCounter() throws CloudAppException;

	/** The link of the type chosen in the settings (SettingsActivity.getPreferredLinkType). */
	String getPreferredUrl(Context context) throws CloudAppException;
}
