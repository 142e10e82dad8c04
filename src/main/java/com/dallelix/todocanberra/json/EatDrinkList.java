/*
 * Fetches the venue feed over HTTP and maps it with Jackson into a Result holding two venue lists,
 * read from "priority_1" and "priority_2". After mapping, getFromWebService builds a sorted set of
 * every category name found in both lists. getAllEatDrinks returns the two lists joined, with
 * priority 1 entries first.
 */
package com.dallelix.todocanberra.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.TreeSet;

public class EatDrinkList implements Serializable
{

	private static final long serialVersionUID = 4346952988575681976L;
	/**
	 * In seconds: 60 × 60 × 24 × 60 = 5,184,000, used for both cache directives.
	 */
	private static final int AGE = 60 * 60 * 24 * 60; // 60 days
	private static String WEB_SERVICE_URL = "http://venues.example/api/update/getVenues.php?api_key=YOUR_API_KEY&action=getVenues";

	@JsonProperty
	private Result results;
	/**
	 * Filled only by getFromWebService, so it stays null on an instance made by the constructor
	 * and setters.
	 */
	private TreeSet<String> categories;

	public Result getResults()
	{
		return results;
	}

	public void setResults(Result results)
	{
		this.results = results;
	}

	public TreeSet<String> getCategories()
	{
		return categories;
	}

	/**
	 * Needs results and both of its lists to be set, or the addAll calls throw
	 * NullPointerException.
	 */
	public ArrayList<EatDrink> getAllEatDrinks()
	{
		final ArrayList<EatDrink> result = new ArrayList<EatDrink>();
		result.addAll(results.priority1);
		result.addAll(results.priority2);
		return result;
	}

	public static EatDrinkList getFromWebService() throws Exception
	{
		final URL url = new URL(WEB_SERVICE_URL);
		HttpURLConnection connection;

		connection = null;
		try
		{
			connection = (HttpURLConnection) url.openConnection();
			// addRequestProperty adds rather than replaces, so both Cache-Control values are sent.
			// A cache may then answer with a response up to 60 days old, or stale by up to 60
			// days.
			connection.addRequestProperty("Cache-Control", "max-age=" + AGE);
			connection.addRequestProperty("Cache-Control", "max-stale=" + AGE);
			final ObjectMapper mapper = new ObjectMapper();
			final InputStream inputStream = connection.getInputStream();
			final EatDrinkList result = mapper.readValue(inputStream, EatDrinkList.class);
			connection.disconnect();
			
			// The TreeSet sorts names and drops repeats across both lists: ["Cafe", "Bar"] and
			// ["Bar"] give [Bar, Cafe]. Its order is case-sensitive, so "bar" and "Bar" stay
			// separate.
			result.categories = new TreeSet<String>();
			for (final EatDrink eatDrink : result.getResults().getPriority1())
				result.categories.addAll(eatDrink.getVenueCategory());
			for (final EatDrink eatDrink : result.getResults().getPriority2())
				result.categories.addAll(eatDrink.getVenueCategory());
			return result;
		}
		catch (final Exception e)
		{
			// On any failure the connection is closed if it was opened, and the same exception is
			// rethrown to the caller.
			if (null != connection)
				connection.disconnect();
			throw e;
		}
	}

	public static class Result {
		@JsonProperty("priority_1")
		private ArrayList<EatDrink> priority1;
		@JsonProperty("priority_2")
		private ArrayList<EatDrink> priority2;

		public ArrayList<EatDrink> getPriority1()
		{
			return priority1;
		}

		public void setPriority1(ArrayList<EatDrink> priority1)
		{
			this.priority1 = priority1;
		}

		public ArrayList<EatDrink> getPriority2()
		{
			return priority2;
		}

		public void setPriority2(ArrayList<EatDrink> priority2)
		{
			this.priority2 = priority2;
		}

	}
}
