/*
 * Stand-in for IBM's MQTT client API (com.ibm.micro.client.mqttv3): replaces the IBM client
 * library; hands on to Eclipse Paho (org.eclipse.paho.client.mqttv3 1.2.5).
 */
package com.ibm.micro.client.mqttv3;

/**
 * A failure of the client; carries Paho's exception as its cause.
 */
public class MqttException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MqttException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * Paho's exception as this API's: a security failure stays one.
	 */
	static MqttException from(org.eclipse.paho.client.mqttv3.MqttException e)
	{
		if (e instanceof org.eclipse.paho.client.mqttv3.MqttSecurityException)
		{
			return new MqttSecurityException(e);
		}
		return new MqttException(e);
	}
}
