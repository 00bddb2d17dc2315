/*
 * Stand-in for IBM's MQTT client API (com.ibm.micro.client.mqttv3): replaces the IBM client
 * library; hands on to Eclipse Paho (org.eclipse.paho.client.mqttv3 1.2.5).
 */
package com.ibm.micro.client.mqttv3;

/**
 * A received message; wraps Paho's.
 */
public class MqttMessage
{
	private org.eclipse.paho.client.mqttv3.MqttMessage message;

	/**
	 * IBM's MqttMessage has a public payload constructor; this stub's does not.
	 */
	MqttMessage(org.eclipse.paho.client.mqttv3.MqttMessage message)
	{
		this.message = message;
	}

	/**
	 * The payload as text.
	 */
	@Override
	public String toString()
	{
		return message.toString();
	}
}
