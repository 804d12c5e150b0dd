package com.calvalio.braft.net;

import com.calvalio.braft.config.ConfigHolder;
import com.calvalio.braft.core.INode;
import com.calvalio.braft.exception.BraftNetException;
import com.calvalio.braft.exception.SendMessageException;
import com.calvalio.braft.message.MessageHandle;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * One UDP datagram per message, on this node's ip and port from the config.
 */
public class UdpBraftNet extends AbstratBraftNet {

	private DatagramSocket socket;
	private List<INode> nodes;

	public UdpBraftNet(ConfigHolder configHolder) throws BraftNetException {
		INode my = configHolder.getMy();
		this.nodes = configHolder.getNodes();
		try {
			socket = new DatagramSocket(new InetSocketAddress(my.getIp(), Integer.parseInt(my.getPort())));
		} catch (SocketException e) {
			throw new BraftNetException("绑定端口失败:" + my.getIp() + ":" + my.getPort() + " " + e.getMessage());
		}
	}

	/**
	 * Receiving starts here, so no message arrives before the handle is set.
	 */
	@Override
	public void setHandle(MessageHandle handle) {
		super.setHandle(handle);
		new Thread(new Runnable() {
			@Override
			public void run() {
				receive();
			}
		}).start();
	}

	private void receive() {
		byte[] buffer = new byte[65507];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				handleMessage(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
			} catch (Exception e) {
				// A bad message is logged and the next one is read.
				System.err.println("处理消息失败:" + e);
			}
		}
	}

	/**
	 * Sends to every configured node, this one included, past any that fails.
	 */
	@Override
	public int sendMessageToAll(Object message) throws SendMessageException {
		int sent = 0;
		for (INode node : nodes) {
			try {
				sendMessageToOne(node, message);
				sent++;
			} catch (SendMessageException e) {
				System.err.println(e.getMessage());
			}
		}
		return sent;
	}

	@Override
	public void sendMessageToOne(INode dest, Object message) throws SendMessageException {
		byte[] data = message.toString().getBytes(StandardCharsets.UTF_8);
		try {
			socket.send(new DatagramPacket(data, data.length,
					new InetSocketAddress(dest.getIp(), Integer.parseInt(dest.getPort()))));
		} catch (IOException | RuntimeException e) {
			throw new SendMessageException("发送消息到" + dest.getName() + "失败:" + e.getMessage());
		}
	}
}
