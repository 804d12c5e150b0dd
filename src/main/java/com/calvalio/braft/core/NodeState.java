/*
 * The three election roles. toString gives lowercase names and stringTo maps exactly those back;
 * any other string gives null, and a null argument throws NullPointerException because equals is
 * called on it.
 */
package com.calvalio.braft.core;

public enum NodeState {
    LEADER,
    CANDIDATE,
    FOLLOWER;

    public String toString(){
        if(this == FOLLOWER){
            return "follower";
        }else if(this == CANDIDATE){
            return "candidate";
        }else if(this == LEADER){
            return "leader";
        }else{
            return "null";
        }
    }

    public static NodeState stringTo(String nodeState){
        if(nodeState.equals("follower")){
            return FOLLOWER;
        }else if(nodeState.equals("candidate")){
            return CANDIDATE;
        }else if(nodeState.equals("leader")){
            return LEADER;
        }else{
            return null;
        }
    }
}
