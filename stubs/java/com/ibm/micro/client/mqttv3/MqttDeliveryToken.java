/*
 * Stand-in for IBM's MQTT client API (com.ibm.micro.client.mqttv3): replaces the IBM client
 * library; hands on to Eclipse Paho (org.eclipse.paho.client.mqttv3 1.2.5).
 */
package com.ibm.micro.client.mqttv3;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

/**
 * Token of a published message; wraps Paho's.
 */
public class MqttDeliveryToken
{
	/**
	 * Unlike IBM's delivery token, this has no waitForCompletion.
	 */
	private IMqttDeliveryToken token;

	MqttDeliveryToken(IMqttDeliveryToken token)
	{
		this.token = token;
	}
}
