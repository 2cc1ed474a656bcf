/*
 * Reads the user's clients from the CR_sponsorship_farm answer and checks whether a code may be
 * bound as referrer. getClients turns each key of downLevelFriends into a Client, and canBand
 * compares a candidate code against that list.
 */
package com.dalrator.sdk.ui.module.yuemei.entity;

import com.dalrator.sdk.helpers.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A client (referee) of the user: someone who bound the user's sponsorship code. The answer of
 * CR_sponsorship_farm is {"downLevelFriends":{"<client's own sponsorship code>":{..}}}.
 */
public class Client {
	/**
	 * The client's own sponsorship code.
	 */
	public String code;
	public String creation, tiedDate;
	public UserInfo tiedUser;

	/**
	 * An empty list when downLevelFriends is absent; on bad JSON, the clients read so far.
	 */
	public static List<Client> getClients(String json) {
		List<Client> clients = new ArrayList<Client>();
		try {
			JSONObject object = new JSONObject(json);
			if (object.has("downLevelFriends")) {
				// On a nested object getString returns its JSON text, which is parsed again here.
				// A value that is not an object throws and leaves the list empty.
				JSONObject friends = new JSONObject(object.getString("downLevelFriends"));
				Iterator iterator = friends.keys();
				while (iterator.hasNext()) {
					Client client = new Client();
					// The client's code is the key itself; the value under it is not read.
					client.code = (String) iterator.next();
					clients.add(client);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return clients;
	}

	/**
	 * A code may be bound as the user's referrer unless it is the code of one of his own clients.
	 * Codes are compared without case. clients may be null (not loaded).
	 */
	public static boolean canBand(String code, List<Client> clients) {
		if (clients != null) {
			for (Client client : clients) {
				// Example: a candidate "ab12" against a client with code "AB12" returns false. A
				// null or empty list returns true.
				if (code.equalsIgnoreCase(client.code))
					return false;
			}
		}
		return true;
	}
}
