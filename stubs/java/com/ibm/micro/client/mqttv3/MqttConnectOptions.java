/*
 * Stand-in for IBM's MQTT client API (com.ibm.micro.client.mqttv3): replaces the IBM client
 * library; hands on to Eclipse Paho (org.eclipse.paho.client.mqttv3 1.2.5).
 */
package com.ibm.micro.client.mqttv3;

/**
 * Connection options; hands each on to Paho's MqttConnectOptions.
 */
public class MqttConnectOptions
{
	final org.eclipse.paho.client.mqttv3.MqttConnectOptions options = new org.eclipse.paho.client.mqttv3.MqttConnectOptions();

	/** Seconds. */
	public void setConnectionTimeout(int connectionTimeout)
	{
		options.setConnectionTimeout(connectionTimeout);
	}

	/** Seconds. */
	public void setKeepAliveInterval(int keepAliveInterval)
	{
		options.setKeepAliveInterval(keepAliveInterval);
	}

	public void setCleanSession(boolean cleanSession)
	{
		options.setCleanSession(cleanSession);
	}
}
