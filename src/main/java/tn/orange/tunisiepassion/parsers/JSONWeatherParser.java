package tn.orange.tunisiepassion.parsers;

import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.entities.Weather;

/**
 * Reads the OpenWeatherMap current-weather reply: weather[0].icon and main.temp.
 */
public class JSONWeatherParser {

	/**
	 * A null reply (WeatherHttpClient failed) gives an empty Weather; a malformed one throws.
	 */
	public static Weather getWeather(String data) throws JSONException {
		Weather weather = new Weather();
		if (data == null)
			return weather;
		JSONObject jObj = new JSONObject(data);

		// Only the first weather entry is read. A missing or empty array throws JSONException.
		JSONObject jWeather = jObj.getJSONArray("weather").getJSONObject(0);
		weather.currentCondition.setIcon(jWeather.getString("icon"));

		JSONObject mainObj = jObj.getJSONObject("main");
		// Stored as a float with no conversion. The unit is set by the request, not by this
		// parser.
		weather.temperature.setTemp((float) mainObj.getDouble("temp"));

		return weather;
	}
}
