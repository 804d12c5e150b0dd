/*
 * Runs a real node1 context over UDP while a bare socket on node2's port plays node2 by hand,
 * reading and writing raw JSON datagrams. The tests run in Order and share the static context, so
 * each one starts from the state the previous one left. Test 1 takes node1 through winning an
 * election and stepping down. Test 2 catches its next candidacy and makes it follow node2. Test 3
 * calls the public methods on the running context.
 */
package com.calvalio.braft.core;

import com.alibaba.fastjson.JSONObject;
import com.calvalio.braft.config.ConfigHolder;
import com.calvalio.braft.message.MessageHandleProxy;
import com.calvalio.braft.message.MessageType;
import com.calvalio.braft.net.UdpBraftNet;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * node1 of the shipped config runs here on the real net; the test is node2 on its port.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BraftContextTest {

    /**
     * Static, so every ordered test talks to the same running node1 and the same node2 socket.
     */
    private static ConfigHolder config;
    private static UdpBraftNet net;
    private static BraftContext context;
    private static DatagramSocket node2;

    @BeforeAll
    static void startNode1() throws Exception {
        config = new ConfigHolder("braft.properties", "node1");
        // Bound before node1 starts, so node1's first datagrams to node2 are not lost.
        node2 = new DatagramSocket(new InetSocketAddress("127.0.0.1", 9002));
        // A silent node1 makes receive throw SocketTimeoutException after 10 s instead of hanging
        // the test.
        node2.setSoTimeout(10000);
        net = new UdpBraftNet(config);
        context = new BraftContext();
        context.init(config, net);
    }

    /**
     * Reads datagrams until one has a type among those given; others, such as heartbeats while a
     * vote is awaited, are dropped. The 10 s deadline is checked between reads, and each read may
     * block up to 10 s more. fail is generic, so its result can be returned.
     */
    private static JSONObject receive(int... types) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            DatagramPacket packet = new DatagramPacket(new byte[65507], 65507);
            node2.receive(packet);
            JSONObject message = JSONObject.parseObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            for (int type : types) {
                if (message.getIntValue("type") == type) {
                    return message;
                }
            }
        }
        return fail("no message of the types asked for");
    }

    /**
     * Sent from node2's bound socket, so any reply from node1 comes back to port 9002.
     */
    private static void sendToNode1(String message) throws Exception {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        node2.send(new DatagramPacket(data, data.length, new InetSocketAddress("127.0.0.1", 9001)));
    }

    /**
     * Polls every 10 ms for up to 5 s, then asserts, so a timeout reports the state actually
     * reached.
     */
    private static void awaitState(NodeState state) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (context.getMy().getState() != state && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(state, context.getMy().getState());
    }

    @Test
    @Order(1)
    void winsWithOnePeerVoteSendsHeartbeatsAndStepsDownToAHigherRound() throws Exception {
        JSONObject request = receive(MessageType.VOTE_FOR_ME);
        INode candidate = Node.stringTo(request.getString("myinfo"));
        // Compared with equals, so only name, ip and port must match.
        assertEquals(context.getMy(), candidate);

        // The grant echoes the request's electionNum, and the test expects this single grant to be
        // enough for node1 to win.
        sendToNode1(new MessageHandleProxy(context.getMember("node2")).vote(candidate, true, request.getIntValue("electionNum")));

        JSONObject heartBeat = receive(MessageType.HEART_BEAT);
        assertEquals(context.getMy(), Node.stringTo(heartBeat.getString("myinfo")));
        awaitState(NodeState.LEADER);
        // Checks identity: the leader is expected to be node1's own member object.
        assertSame(context.getMy(), context.getLeader());

        JSONObject higher = new JSONObject();
        higher.put("type", MessageType.HEART_BEAT);
        higher.put("myinfo", context.getMember("node2").toString());
        // One round above node1's: a heartbeat in round 3 is answered with round 4, which should
        // turn node1 back into a follower.
        higher.put("electionNum", heartBeat.getIntValue("electionNum") + 1);
        sendToNode1(higher.toJSONString());
        awaitState(NodeState.FOLLOWER);
    }

    @Test
    @Order(2)
    void aCandidateCountsOnlyThisRoundsVotesVotesOnceAndFollowsALeaderOfTheSameRound() throws Exception {
        // After stepping down, node1 is expected to stand again and be CANDIDATE when its request
        // arrives.
        JSONObject request = receive(MessageType.VOTE_FOR_ME);
        int round = request.getIntValue("electionNum");
        assertEquals(NodeState.CANDIDATE, context.getMy().getState());
        MessageHandleProxy node2Proxy = new MessageHandleProxy(context.getMember("node2"));

        // a grant from the round before, then node2's own request in node1's round
        sendToNode1(node2Proxy.vote(context.getMy(), true, round - 1));
        JSONObject rival = JSONObject.parseObject(node2Proxy.voteForMe());
        // node2's request is moved into node1's own round. node1 is expected to refuse it in that
        // round and to stay CANDIDATE.
        rival.put("electionNum", round);
        sendToNode1(rival.toJSONString());
        JSONObject answer = receive(MessageType.VOTE_TRUE, MessageType.VOTE_FALSE);
        assertEquals(MessageType.VOTE_FALSE, answer.getIntValue("type"));
        assertEquals(round, answer.getIntValue("electionNum"));
        assertEquals(NodeState.CANDIDATE, context.getMy().getState());

        JSONObject heartBeat = JSONObject.parseObject(node2Proxy.heartBeat());
        // A heartbeat in the same round, not a higher one, is expected to end the candidacy, with
        // node2's member object as leader.
        heartBeat.put("electionNum", round);
        sendToNode1(heartBeat.toJSONString());
        awaitState(NodeState.FOLLOWER);
        assertSame(context.getMember("node2"), context.getLeader());
    }

    @Test
    @Order(3)
    void publicCallsOnTheRunningContext() throws Exception {
        INode leader = context.getLeader();
        // A round-tripped copy of node2 with port 1 equals no member. switchLeader is expected to
        // return 0 and to leave the leader unchanged.
        Node impostor = Node.stringTo(context.getMember("node2").toString());
        impostor.setPort("1");
        assertEquals(0, context.switchLeader(impostor));
        assertSame(leader, context.getLeader());

        // A node with only a name is accepted, kept as that same object, and counted with the
        // three configured ones.
        Node node4 = new Node();
        node4.setName("node4");
        assertEquals(0, context.addNode(node4));
        assertSame(node4, context.getMember("node4"));
        assertEquals(4, context.getActivateNode());

        Node unknown = new Node();
        unknown.setName("node5");
        assertEquals(-1, context.switchLeader(unknown));

        // A fresh context given no config is expected to throw.
        assertThrows(Exception.class, () -> new BraftContext().init(null, net));
    }
}
