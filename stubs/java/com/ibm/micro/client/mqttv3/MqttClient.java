/*
 * Stand-in for IBM's MQTT client API (com.ibm.micro.client.mqttv3): replaces the IBM client
 * library; hands on to Eclipse Paho (org.eclipse.paho.client.mqttv3 1.2.5).
 */
package com.ibm.micro.client.mqttv3;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * A blocking MQTT client; hands on to Paho's MqttClient.
 */
public class MqttClient
{
	private org.eclipse.paho.client.mqttv3.MqttClient client;

	/**
	 * A null persistence keeps the client's state in memory.
	 */
	public MqttClient(String serverURI, String clientId, MqttClientPersistence persistence) throws MqttException
	{
		try
		{
			client = new org.eclipse.paho.client.mqttv3.MqttClient(serverURI, clientId,
					persistence == null ? new MemoryPersistence() : persistence);
		}
		catch (org.eclipse.paho.client.mqttv3.MqttException e)
		{
			throw MqttException.from(e);
		}
	}

	public void setCallback(final MqttCallback callback)
	{
		if (callback == null)
		{
			client.setCallback(null);
			return;
		}
		client.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback()
		{
			@Override
			public void connectionLost(Throwable cause)
			{
				callback.connectionLost(cause);
			}

			@Override
			public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) throws Exception
			{
				callback.messageArrived(new MqttTopic(topic), new MqttMessage(message));
			}

			@Override
			public void deliveryComplete(IMqttDeliveryToken token)
			{
				callback.deliveryComplete(new MqttDeliveryToken(token));
			}
		});
	}

	public void connect(MqttConnectOptions options) throws MqttException
	{
		try
		{
			client.connect(options.options);
		}
		catch (org.eclipse.paho.client.mqttv3.MqttException e)
		{
			throw MqttException.from(e);
		}
	}

	public void subscribe(String topic, int qos) throws MqttException
	{
		try
		{
			client.subscribe(topic, qos);
		}
		catch (org.eclipse.paho.client.mqttv3.MqttException e)
		{
			throw MqttException.from(e);
		}
	}

	public void disconnect() throws MqttException
	{
		try
		{
			client.disconnect();
		}
		catch (org.eclipse.paho.client.mqttv3.MqttException e)
		{
			throw MqttException.from(e);
		}
	}
}
