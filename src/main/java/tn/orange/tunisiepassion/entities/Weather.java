package tn.orange.tunisiepassion.entities;

/**
 * The current weather: condition icon code (e.g. "01d") and temperature in °C. Both parts exist
 * from construction, so an empty Weather reads as no icon and 0°C (no data).
 */
public class Weather {

	/**
	 * Both parts are created eagerly so the parser can set values without null checks.
	 */
	public CurrentCondition currentCondition = new CurrentCondition();
	public Temperature temperature = new Temperature();

	/**
	 * These are inner (non-static) classes, so each instance is tied to its enclosing Weather.
	 */
	public class CurrentCondition {
		private String icon;

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}
	}

	public class Temperature {
		private float temp;

		public float getTemp() {
			return temp;
		}

		public void setTemp(float temp) {
			this.temp = temp;
		}
	}
}
