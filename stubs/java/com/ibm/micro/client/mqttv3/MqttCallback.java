/*
 * Stand-in for IBM's MQTT client API (com.ibm.micro.client.mqttv3): replaces the IBM client
 * library; hands on to Eclipse Paho (org.eclipse.paho.client.mqttv3 1.2.5).
 */
package com.ibm.micro.client.mqttv3;

/**
 * What the client tells its user of.
 */
public interface MqttCallback
{
	void connectionLost(Throwable cause);

	void deliveryComplete(MqttDeliveryToken token);

	void messageArrived(MqttTopic topic, MqttMessage message) throws Exception;
}
