/* 测试页面：列表(行模版 a 两个控件、b 一个控件)、九宫格、可展开列表；点击回调写入 result */
var rows = [{name: "apple", price: "3"}, {name: "pear", price: "4"}, {name: "plum", price: "5"}];
var result = new Emp.Widget("NativeLabel", {value: "none"});
var a = new Emp.Widget("NativePanel", {layout: "HBox"}, [new Emp.Widget("NativeLabel", {tag: "name"}), new Emp.Widget("NativeLabel", {tag: "price"})]);
var b = new Emp.Widget("NativePanel", {}, [new Emp.Widget("NativeLabel", {tag: "title"})]);
var templates = {a: a.toModel(), b: b.toModel()};
function show(name) {
	return function (position, key, row) {
		result.setValue(name + " " + position + " " + key + " " + row.name);
	};
}
var list = new Emp.Widget("NativeListView", {height: "150", templates: templates, onclickTags: ["name"], datas: rows});
var grid = new Emp.Widget("NativeNineGrid", {height: "60", templates: templates, onclickTags: ["name"], datas: rows});
var expand = new Emp.Widget("NativeExpandListView", {height: "150", templates: templates, onclickTags: ["name"],
	datas: [{template: "b", title: "fruit", children: rows}, {template: "b", title: "nuts", children: [{name: "almond"}]}]});
list.on("onItemClick", show("list"));
grid.on("onItemClick", show("grid"));
expand.on("onItemClick", show("expand"));
Emp.page.create(new Emp.Widget("NativePanel", {layout: "VBox"}, [result, list, grid, expand]));
