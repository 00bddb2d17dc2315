/*
 * Stand-in for IBM's MQTT client API (com.ibm.micro.client.mqttv3): replaces the IBM client
 * library; hands on to Eclipse Paho (org.eclipse.paho.client.mqttv3 1.2.5).
 */
package com.ibm.micro.client.mqttv3;

/**
 * The server refused the client's credentials or authorisation.
 */
public class MqttSecurityException extends MqttException
{
	private static final long serialVersionUID = 1L;

	public MqttSecurityException(Throwable cause)
	{
		super(cause);
	}
}
