/*
 * Stand-in for IBM's MQTT client API (com.ibm.micro.client.mqttv3): replaces the IBM client
 * library; hands on to Eclipse Paho (org.eclipse.paho.client.mqttv3 1.2.5).
 */
package com.ibm.micro.client.mqttv3;

/**
 * A topic, by name.
 */
public class MqttTopic
{
	/**
	 * Unlike IBM's MqttTopic, this stub has no publish method.
	 */
	private String name;

	MqttTopic(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
