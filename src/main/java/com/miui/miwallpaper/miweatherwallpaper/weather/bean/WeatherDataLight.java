/*
 * A plain value holder: the constructor fills all seven fields, and only weatherType can change
 * later, through its setter.
 */
package com.miui.miwallpaper.miweatherwallpaper.weather.bean;

/**
 * Today's weather of the first city, as read from the weather app's provider. Sunrise and sunset
 * are kept as the provider gives them.
 */
public class WeatherDataLight {
    private String cityId;
    private String cityName;
    private String description;
    private int weatherType;
    /**
     * Sunrise and sunset are strings too, and no time parsing happens here.
     */
    private String sunrise;
    private String sunset;
    /**
     * Text rather than a number; any parsing is left to the caller.
     */
    private String temperature;

    /**
     * Leaves every string null and weatherType 0, which WeatherType.getBgV12WeatherType maps to
     * sunny.
     */
    public WeatherDataLight() {
    }

    public WeatherDataLight(String cityId, String cityName, String description, int weatherType,
                            String sunrise, String sunset, String temperature) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.description = description;
        this.weatherType = weatherType;
        this.sunrise = sunrise;
        this.sunset = sunset;
        this.temperature = temperature;
    }

    public String getDescription() {
        return description;
    }

    public int getWeatherType() {
        return weatherType;
    }

    public void setWeatherType(int weatherType) {
        this.weatherType = weatherType;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getTemperature() {
        return temperature;
    }
}
