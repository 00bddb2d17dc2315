/*
 * core.js: 页面与原生之间的基础对象 Emp。
 * 原生通过 callNative(command, arg1, arg2) 被调用；非字符串参数以 JSON 传给原生。
 */
var Emp = {
	page: {
		/** includeFile 载入的脚本运行期间为 true */
		isRender: false,
		/** 把控件树交给原生创建页面 */
		create: function (root) {
			callNative("createPage", JSON.stringify(root.toModel()));
		},
		/** 页面事件：onLoad, onBack, onShake, onMsgReceive, onPressBackKeySystem */
		on: function (event, fn) {
			Emp.event.on("1" + event, fn);
		}
	},
	/** 事件注册表：原生 EventManager.callBack 调用 Emp.event.fire(key, 参数...) */
	event: {
		handlers: {},
		on: function (key, fn) {
			Emp.event.handlers[key] = fn;
		},
		fire: function (key) {
			var fn = Emp.event.handlers[key];
			if (typeof fn === "function") {
				return fn.apply(null, Array.prototype.slice.call(arguments, 1));
			}
		}
	},
	/** 定时器：原生按 pointer 回调 */
	setInterval: function (fn, timespan) {
		var pointer = "interval" + (++Emp.event.count);
		Emp.event.on(pointer, fn);
		callNative("setInterval", pointer, "" + timespan);
		return pointer;
	},
	setTimeout: function (fn, time) {
		Emp.event.on("setTimeout", fn);
		callNative("pause", "" + time);
	}
};
Emp.event.count = 0;

/* 原生命令：每个命令一个调用，参数原样交给 callNative */
(function () {
	var commands = ["fireMsgMethod", "fireBridgeMethod", "fireStaticMethod", "goTo", "goBack", "getAllApps",
		"log", "setCurrentAppId", "createUIModel", "createNativeObject", "alert", "toast", "includeFile",
		"getContextValue", "setContextValue", "clearInterval", "clearAllInterval", "saveClientConfig",
		"setCurrentSkinId", "getClientConfig", "pauseDownFile", "deleteDownFile", "reStartDownFile", "debug"];
	for (var i = 0; i < commands.length; i++) {
		(function (command) {
			Emp[command] = function (arg1, arg2) {
				return callNative(command, arg1, arg2);
			};
		})(commands[i]);
	}
})();
